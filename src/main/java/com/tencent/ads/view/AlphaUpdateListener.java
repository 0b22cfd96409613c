/*
 * Animator update listener tied to one AdPlayerView; each animation frame it reads the animated
 * value and uses it nowhere.
 */
package com.tencent.ads.view;

import android.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final AdPlayerView player;

    AlphaUpdateListener(AdPlayerView adPlayerView) {
        this.player = adPlayerView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        valueAnimator.getAnimatedValue();
    }
}
