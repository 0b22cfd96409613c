/*
 * Shows a template ad's QR bitmap stretched over a box whose size and margins come from the
 * template, scaled from a 1920 x 1080 design to the parent's current size. bind adds the view to
 * the parent with zero-size params and then lets relayout compute the real values. relayout can be
 * called again when the parent's size changes.
 */
package com.tencent.ads.v2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.data.AdTemplateInfo;

/** A QR code of a template ad drawn with the template's size and place on the ad. */
public class QrCodeElementsView extends FrameLayout {
    private final ImageView qrImageView;

    public QrCodeElementsView(Context context) {
        super(context);
        qrImageView = new ImageView(context);
        // FIT_XY stretches the bitmap to the box and ignores its aspect ratio.
        qrImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(qrImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void bind(AdTemplateInfo info, Bitmap qrBitmap, FrameLayout parent) {
        qrImageView.setImageBitmap(qrBitmap);
        setTag(info);
        // The params must exist before relayout runs, because relayout edits them in place and
        // returns early without them.
        parent.addView(this, new FrameLayout.LayoutParams(0, 0));
        relayout(info, parent);
    }

    /** Sizes and places the code for the parent's current size (1920 x 1080 design). */
    public void relayout(AdTemplateInfo info, FrameLayout parent) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // Before bind the view has no layout params, so a call here does nothing.
        if (lp == null) {
            return;
        }
        // Width is scaled by the parent's width and height by the parent's height, each read at
        // this moment.
        lp.width = AdCoreUtils.getValueRelativeWidthTo1920P(parent.getWidth(), info.getViewWidth());
        lp.height = AdCoreUtils.getValueRelativeTo1080P(parent.getHeight(), info.getViewHeight());
        // Without a position the margins keep their earlier values, which are 0 for the fresh
        // params made in bind.
        if (info.getPosition() != null) {
            lp.leftMargin = AdCoreUtils.getValueRelativeWidthTo1920P(parent.getWidth(), info.getPosition().getX());
            lp.topMargin = AdCoreUtils.getValueRelativeTo1080P(parent.getHeight(), info.getPosition().getY());
        }
        setLayoutParams(lp);
    }
}
