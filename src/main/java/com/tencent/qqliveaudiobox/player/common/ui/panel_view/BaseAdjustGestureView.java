/*
 * Shows an adjustment level as the progress of a Lottie animation whose assets a subclass names.
 * setCurrentDegree sets an absolute level. setDeltaDegree adds relative steps to a clamped running
 * total that starts from the progress on screen.
 */
package com.tencent.qqliveaudiobox.player.common.ui.panel_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.qqliveaudiobox.log.TvLog;

public abstract class BaseAdjustGestureView extends FrameLayout {

    private LottieAnimationView animationView;

    /**
     * -1 means no running total; setCurrentDegree restores it so the next delta starts again from
     * the displayed progress.
     */
    private float initialProgress = -1;


    public BaseAdjustGestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAdjustGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both abstract asset getters run here, during construction, before any subclass fields
        // are set, so they must not depend on them.
        initAnimation();
    }

    /**
     * Clamps to 0..1 before display; for example 1.4 shows as 1 and -0.2 shows as 0.
     */
    private void applyProgress(float progress) {
        if (progress > 1) {
            progress = 1;
        }
        if (progress < 0) {
            progress = 0;
        }
        animationView.setProgress(progress);
    }

    private void initAnimation() {
        animationView = new LottieAnimationView(getContext());
        animationView.setAnimation(getAnimationPath());
        animationView.setImageAssetsFolder(getImageAssetsFolderPath());
        addView(animationView);
    }

    public void setCurrentDegree(float degree) {
        TvLog.info("BaseAdjustGestureView", "initVolumeDegree = " + degree);
        applyProgress(degree);
        initialProgress = -1;
    }

    public void setDeltaDegree(float delta) {
        // The sum is kept within 0..1. From 0.9, a delta of +0.3 stores and shows 1, and a
        // further -0.2 shows 0.8.
        if (initialProgress <= -1) {
            initialProgress = animationView.getProgress();
        }
        initialProgress = Math.max(0f, Math.min(1f, initialProgress + delta));
        applyProgress(initialProgress);
    }

    protected abstract String getAnimationPath();

    protected abstract String getImageAssetsFolderPath();

}
