/*
 * Grows AdTipView's tip text from zero to textWidth, the reverse of CollapseAnimation. It restores
 * the icon's left margin on the first frame and the text's right edgeMargin on the last.
 */
package com.tencent.ads.v2.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

class ExpandAnimation extends Animation {

    private final AdTipView adView;

    ExpandAnimation(AdTipView adView) {
        super();
        this.adView = adView;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)adView.tipTextView.getLayoutParams();
        // With textWidth 200, interpolatedTime 0.5 gives a width of 100.
        params.width = (int)(adView.textWidth*interpolatedTime);
        if (interpolatedTime == 0) {
            params.leftMargin = 0;
            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams)adView.tipImageView.getLayoutParams();
            imageParams.leftMargin = adView.iconMargin;
            adView.tipImageView.setLayoutParams(imageParams);
        }
        if (interpolatedTime == 1) {
            params.rightMargin = adView.edgeMargin;
        }
        adView.tipTextView.setLayoutParams(params);
    }
}
