package com.lanvenex.aiagent.base.ui.animation.chain;

import android.animation.Animator;
import android.view.animation.Animation;

/**
 * Hears both a view animation and an animator (Lottie) and reports start, end and repeat.
 */
public abstract class AnimationCallbackListener implements Animation.AnimationListener, Animator.AnimatorListener {
    public void handleStart() {
    }

    public void handleEnd() {
    }

    public void handleRepeat() {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        handleStart();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        handleEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        handleRepeat();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        handleStart();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        handleEnd();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        handleRepeat();
    }
}
