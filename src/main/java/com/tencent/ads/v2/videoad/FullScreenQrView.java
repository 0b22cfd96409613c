/*
 * Draws the ad's link as a QR code, centres it at a scaled size in a layer with a dark background,
 * and adds that layer over the whole ad view.
 */
package com.tencent.ads.v2.videoad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.data.AdTemplateInfo;

/** A QR code of the ad's link, large in the middle of the ad, over a dark cover. */
class FullScreenQrView extends FrameLayout {
    private static final int QR_SIZE = 490;

    FullScreenQrView(Context context) {
        super(context);
        setBackgroundColor(0xCC000000);
    }

    void attach(FrameLayout adView, AdTemplateInfo info) {
        // The bitmap is generated for a 490 by 490 code, with the ad view's current width and
        // height passed along too.
        Bitmap qr = AdCoreUtils.generateQrCode(adView.getWidth(), adView.getHeight(), QR_SIZE, QR_SIZE, info.getLinkUrl());
        ImageView image = new ImageView(getContext());
        image.setImageBitmap(qr);
        // The shown side length is QR_SIZE run through the 1080p helper with the ad view's height,
        // and the image is kept square at that size.
        int size = AdCoreUtils.getValueRelativeTo1080P(adView.getHeight(), QR_SIZE);
        addView(image, new LayoutParams(size, size, Gravity.CENTER));
        // The layer matches its parent in both directions, so its background covers the whole ad;
        // a second attach on the same layer fails, because an Android view can only have one
        // parent.
        adView.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
