/*
 * Shrinks AdTipView's tip text from its measured textWidth to zero, rewriting the view's layout
 * params on every frame. On the last frame it also clears the text margins and the icon's left
 * margin, leaving only the icon.
 */
package com.tencent.ads.v2.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

class CollapseAnimation extends Animation {

    private final AdTipView adView;

    CollapseAnimation(AdTipView adView) {
        super();
        this.adView = adView;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)adView.tipTextView.getLayoutParams();
        // Linear shrink: with textWidth 200, interpolatedTime 0.25 gives a width of 150.
        params.width = (int)(adView.textWidth*(1f - interpolatedTime));
        if (interpolatedTime == 1) {
            params.leftMargin = 0;
            params.rightMargin = 0;
            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams)adView.tipImageView.getLayoutParams();
            imageParams.leftMargin = 0;

            adView.tipImageView.setLayoutParams(imageParams);
        }
        params.leftMargin = 0;
        adView.tipTextView.setLayoutParams(params);
    }
}
