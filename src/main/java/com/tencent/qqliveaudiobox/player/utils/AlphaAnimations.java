/*
 * Starts linear alpha fades on a view and ties the view's visibility to them: fadeIn shows the
 * view as the fade starts, and fadeOut hides it once the fade ends. Both return the started
 * animator, or null for a null view. They add the caller's listener after their own, so it runs
 * second.
 */
package com.tencent.qqliveaudiobox.player.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.utils.DisplayUtils;

public final class AlphaAnimations {

    public static Animator fadeIn(final View view, AnimatorListenerAdapter listener, int duration) {
        if (view == null) {
            return null;
        }
        // Starting from the current alpha lets a fade that interrupts another continue from where
        // it is instead of jumping.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 1.0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // When the animation begins, exposure is cleared, then the view is shown, then
                // exposure is traversed again, in that order.
                VideoReport.clearElementExposure(view, true);
                DisplayUtils.setViewVisible(view, true);
                VideoReport.traverseExposure();
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }

    public static Animator fadeOut(final View view, AnimatorListenerAdapter listener, int duration) {
        if (view == null) {
            return null;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0.0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs on cancel, because Android calls onAnimationEnd after
                // onAnimationCancel, so a cancelled fade-out still hides the view.
                DisplayUtils.setViewVisible(view, false);
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }
}
