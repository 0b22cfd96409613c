/*
 * Plays a short shake on a view toward one of four sides: the view is pushed along one axis in
 * swings that shrink to rest. getOrCreate caches one instance per view and side in the view's
 * tags. animate() starts it only when it is not already running, so repeated triggers do not
 * restart a shake midway. Each instance wraps a single ObjectAnimator in an AnimatorSet with a
 * decelerating interpolator.
 */
package com.lanvenex.aiagent.base.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.tvagent.TagIds;

import java.lang.ref.WeakReference;

/**
 * 四面碰撞动画
 * <p>
 * <p>
 * 使用方式：<br/>
 * <p>
 * 1、getOrCreate<br/>
 * <p>
 * 2、isRunning<br/>
 * <p>
 * 3、start<br/>
 */
public class BoundItemAnimator {
    public enum Boundary {LEFT, RIGHT, UP, DOWN}

    /**
     * Multipliers for the default duration and the swing distances; at 1 the shake lasts 1000 ms
     * and the largest swing is 12.5 dp.
     */
    private static float durationScale = 1.f;
    private static float defaultScale = 1.f;

    private final int durationMs;
    private final View view;
    private Animator animator;
    private final Interpolator interpolator = new DecelerateInterpolator();
    private final AnimatorSet animatorSet = new AnimatorSet();
    private final Boundary boundary;

    public BoundItemAnimator(View view, int durationMs, Boundary boundary, Animator.AnimatorListener callback) {
        this.view = view;
        this.durationMs = durationMs;
        this.boundary = boundary;
        // createAnimator returns null for a null view or boundary, so callers pass both;
        // getOrCreate checks them before constructing.
        this.animator = createAnimator(view, boundary);
        animatorSet.playTogether(animator);
        animatorSet.setInterpolator(interpolator);
        animatorSet.setDuration(durationMs);
        if (callback != null) {
            animatorSet.addListener(callback);
        }
        // On API 18 and lower, an extra listener invalidates the root view before each draw while
        // the animation runs.
        if (Build.VERSION.SDK_INT <= 18) {
            animatorSet.addListener(new PreDrawInvalidator(view));
        }
    }


    /**
     * @see #getOrCreate(View, Boundary)
     * @see #isRunning()
     * @see #start()
     * <p>
     * 开启动画
     */
    public static void animate(View view, Boundary boundary) {
        BoundItemAnimator animator = getOrCreate(view, boundary);
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    /**
     * 创建动画
     *
     * @param view     view
     * @param boundary 方向
     * @return Animator
     */
    private Animator createAnimator(View view, Boundary boundary) {
        if (view == null) return null;
        Resources res = view.getResources();

        // Swing sizes in pixels. dpToPx truncates, so at density 1.5 the 12.5 dp swing is 18 px,
        // the 10 dp swing is 15 px and the 3 dp swing is 4 px.
        int bump_x5 = dpToPx(defaultScale * 12.5f, res);
        int bump_x4 = dpToPx(defaultScale * 10.f, res);
        int bump_x3 = dpToPx(defaultScale * 3.f, res);

        Animator animator = null;
        // The eight keyframes are spread evenly, so at 1000 ms each of the seven steps takes about
        // 143 ms. LEFT and UP swing to the negative side first; RIGHT and DOWN swing to the
        // positive side first.
        if (boundary == Boundary.LEFT) {
            animator = ObjectAnimator.ofFloat(
                    view, "translationX",
                    0, -bump_x5, bump_x5, -bump_x4, bump_x4, -bump_x3, bump_x3, 0);
        } else if (boundary == Boundary.UP) {
            animator = ObjectAnimator.ofFloat(
                    view, "translationY",
                    0, -bump_x5, bump_x5, -bump_x4, bump_x4, -bump_x3, bump_x3, 0);
        } else if (boundary == Boundary.RIGHT) {
            animator = ObjectAnimator.ofFloat(
                    view, "translationX",
                    0, bump_x5, -bump_x5, bump_x4, -bump_x4, bump_x3, -bump_x3, 0);
        } else if (boundary == Boundary.DOWN) {
            animator = ObjectAnimator.ofFloat(
                    view, "translationY",
                    0, bump_x5, -bump_x5, bump_x4, -bump_x4, bump_x3, -bump_x3, 0);
        }
        return animator;
    }

    /**
     * 将dp转为px
     *
     * @param dp    dp
     * @param res   Resources
     * @return  px值
     */
    public static final int dpToPx(float dp, Resources res) {
        // The int cast drops the fraction instead of rounding.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    /**
     * @see Boundary
     * <p>
     * 获取或者创建动画，返回null代表异常，不应该继续调用
     */
    public static BoundItemAnimator getOrCreate(View view, Boundary boundary) {
        if (view == null) {
            Logger2.error("BoundItemAnimator", "getOrCreateAnimator:view is null");
            return null;
        }
        // -1 marks a null boundary; the real tag ids come from TagIds.
        int key = -1;
        if (boundary == Boundary.LEFT) {
            key = TagIds.BOUND_ANIMATOR_LEFT;
        } else if (boundary == Boundary.RIGHT) {
            key = TagIds.BOUND_ANIMATOR_RIGHT;
        } else if (boundary == Boundary.UP) {
            key = TagIds.BOUND_ANIMATOR_UP;
        } else if (boundary == Boundary.DOWN) {
            key = TagIds.BOUND_ANIMATOR_DOWN;
        }
        if (key == -1) {
            Logger2.error("BoundItemAnimator", "getOrCreateAnimator:key is null");
            return null;
        }
        // The tag holds the cached instance for this side, so each view has at most one animator
        // per direction, and different directions can run separately.
        BoundItemAnimator animator = (BoundItemAnimator) view.getTag(key);
        if (animator == null) {
            int duration = (int) (1000 * durationScale);
            // Cached instances are made without a callback, so code that needs end notification
            // must construct its own.
            animator = new BoundItemAnimator(view, duration, boundary, null);
            view.setTag(key, animator);
        }
        return animator;
    }

    public boolean isRunning() {
        return animatorSet.isRunning();
    }

    public void start() {
        animatorSet.start();
    }

    /**
     * Android 4.3及以下版本使用：绘制前刷新根View
     */
    private static class PreDrawInvalidator implements Animator.AnimatorListener, ViewTreeObserver.OnPreDrawListener {
        /**
         * Held weakly so the listener does not keep the view from being collected.
         */
        private final WeakReference<View> viewRef;

        private PreDrawInvalidator(View view) {
            this.viewRef = new WeakReference<View>(view);
        }

        @Override
        public void onAnimationStart(Animator animator) {
            View view = viewRef.get();
            if (view == null) return;
            if (view.getViewTreeObserver().isAlive()) {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                // Removing before adding keeps a single registration when start and repeat both
                // fire.
                view.getViewTreeObserver().addOnPreDrawListener(this);
            }
        }

        @Override
        public boolean onPreDraw() {
            View view = viewRef.get();
            if (view == null) return true;
            View rootView = view.getRootView();
            if (rootView == null) return true;
            rootView.postInvalidate();
            // Returning true lets the frame draw.
            return true;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
            View view = viewRef.get();
            if (view == null) return;
            if (view.getViewTreeObserver().isAlive()) {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                view.getViewTreeObserver().addOnPreDrawListener(this);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            View view = viewRef.get();
            if (view == null) return;
            if (view.getViewTreeObserver().isAlive()) {
                // On cancel and end the listener is removed, so the root stops being invalidated.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            View view = viewRef.get();
            if (view == null) return;
            if (view.getViewTreeObserver().isAlive()) {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
            }
        }
    }

}
