/*
 * Shows a template ad's QR image and its text side by side on a translucent dark strip. bind fills
 * both, adds the strip to the parent at the template's position scaled from a 1920 x 1080 design,
 * and then sizes the QR image through resize. resize reads the template info back from the view's
 * tag, so it has an effect only after bind. It changes the image size alone; the text and the
 * strip's margins stay as bind set them.
 */
package com.tencent.ads.v2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.data.AdTemplateInfo;

/** A QR code of a template ad with its text beside it, placed where the template says. */
public class QrCodeTemplateView extends LinearLayout {
    private final ImageView qrImageView;
    private final TextView textView;

    public QrCodeTemplateView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x88000000);
        qrImageView = new ImageView(context);
        qrImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // addView gives the image LinearLayout params, which resize later casts and edits.
        addView(qrImageView);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        addView(textView);
    }

    public ImageView getQrImageView() {
        return qrImageView;
    }

    public void bind(AdTemplateInfo info, Bitmap qrBitmap, FrameLayout parent) {
        qrImageView.setImageBitmap(qrBitmap);
        textView.setText(info.getText());
        // The tag is where resize finds the template info again.
        setTag(info);
        // Wrap-content lets the strip grow with the QR image and the text beside it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        if (info.getPosition() != null) {
            lp.leftMargin = AdCoreUtils.getValueRelativeWidthTo1920P(parent.getWidth(), info.getPosition().getX());
            lp.topMargin = AdCoreUtils.getValueRelativeTo1080P(parent.getHeight(), info.getPosition().getY());
        }
        parent.addView(this, lp);
        // The margins use the parent's size at bind time; a later resize does not move the strip.
        resize(parent.getWidth(), parent.getHeight());
    }

    /** Sizes the code for an ad of this size (1920 x 1080 design). */
    public void resize(int width, int height) {
        Object tag = getTag();
        // Before bind, or once the tag holds something else, there is nothing to size from.
        if (!(tag instanceof AdTemplateInfo)) {
            return;
        }
        AdTemplateInfo info = (AdTemplateInfo) tag;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) qrImageView.getLayoutParams();
        // Width and height scale independently, so the code's aspect ratio follows the ad's shape
        // rather than staying fixed.
        lp.width = AdCoreUtils.getValueRelativeWidthTo1920P(width, info.getViewWidth());
        lp.height = AdCoreUtils.getValueRelativeTo1080P(height, info.getViewHeight());
        qrImageView.setLayoutParams(lp);
    }
}
