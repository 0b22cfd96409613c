/*
 * Starts the cast loading icon spinning once its image has loaded from assets; a failed load
 * leaves the icon still.
 */
package com.tencent.ads.v2.videoad.preroll;

import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.tencent.ads.utility.ImageLoadCallback;

class RotateLoadingCallback implements ImageLoadCallback {

    final PrerollAdView outerView;

    RotateLoadingCallback(PrerollAdView outerView) {
        this.outerView = outerView;
    }

    @Override
    public void onSuccess() {
        // The 0.5 self-relative pivots turn the icon about its centre, one full turn every 1500 ms
        // at constant speed, repeating without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        outerView.loadingImage.startAnimation(rotateAnimation);
    }

    @Override
    public void onFailure() {
        // do nothing
    }
}
