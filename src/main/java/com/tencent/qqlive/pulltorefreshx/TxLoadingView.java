/*
 * Draws three dots whose size and opacity pulse in a staggered wave, and slides the whole view in
 * and out. startLoop runs an ObjectAnimator on the fraction property from 0 to 1. setFraction
 * hands each value to every dot, which interpolates its own keyframes into a scale, sets its
 * drawable's bounds and alpha, and asks for a redraw through the throttled ticker. onDraw then
 * paints the dots shifted to an origin that centers the row, computed once per layout. The
 * animating flag gates drawing: show and startLoop set it, stopLoop clears it, and setting the
 * view GONE or detaching it stops the loop.
 */
package com.tencent.qqlive.pulltorefreshx;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.Keep;

import com.tencent.qqlive.pulltorefreshx.base.BaseLoadingView;
import com.tencent.qqlive.pulltorefreshx.utils.AppContextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TxLoadingView extends BaseLoadingView {

    /**
     * onMeasure uses these fixed sizes when the parent gives an AT_MOST limit.
     */
    private static final int DEFAULT_WIDTH = AppContextUtils.dipToPx(26.0f);
    private static final int DEFAULT_HEIGHT = AppContextUtils.dipToPx(10.0f);
    
    /**
     * Filled lazily, once, with the left, middle and right dots; show and startLoop create them
     * only when the list is empty, so dots are never added twice.
     */
    private ArrayList<DotIndicator> indicators = new ArrayList<>(3);
    private Animation showAnimation;
    private Animation hideAnimation;
    private Animator loopAnimator;
    /**
     * Integer.MAX_VALUE means the origin is not computed yet; onLayout sets both back to it.
     */
    private int originX = Integer.MAX_VALUE;
    private int originY = Integer.MAX_VALUE;
    /**
     * Cleared by stopLoop; while false, onDraw paints no dots.
     */
    private boolean animating = true;

    /**
     * Throttles redraw requests: the first request after a gap of more than 20 ms runs at once,
     * and requests closer together are merged into one run 10 ms after the latest.
     */
    private PeriodicInvalidateTask ticker = new InvalidateRunnable(this, 10, 20);

    public TxLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Starts invisible; show or startLoop make it visible.
        setVisibility(INVISIBLE);
        initAnimations();
    }

    private void initAnimations() {
        LinearInterpolator linearInterpolator = new LinearInterpolator();

        // Slides the view from one own height above down to its place in 300 ms; fillBefore with
        // fill enabled applies the starting offset from the very first frame.
        showAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        showAnimation.setInterpolator(linearInterpolator);
        showAnimation.setDuration(300);
        showAnimation.setFillBefore(true);
        showAnimation.setFillAfter(false);
        showAnimation.setFillEnabled(true);

        // Slides the view up by its own height; fillAfter keeps it there after the animation, and
        // its visibility is not changed.
        hideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f
        );
        hideAnimation.setInterpolator(linearInterpolator);
        hideAnimation.setDuration(300);
        hideAnimation.setFillAfter(true);
    }

    private Animator createLoopAnimator() {
        LinearInterpolator interpolator = new LinearInterpolator();
        // ObjectAnimator finds setFraction by name through reflection. A repeat count of 20 means
        // 21 runs of 1050 ms, about 22 s, after which the dots stay at their last frame.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "fraction", 0f, 1f);
        animator.setRepeatCount(20);
        animator.setDuration(1050);
        animator.setInterpolator(interpolator);

        return animator;
    }

    private void createIndicators() {
        DotIndicator dot1 = new DotIndicatorLeft(this);
        DotIndicator dot2 = new DotIndicatorMiddle(this);
        DotIndicator dot3 = new DotIndicatorRight(this);
        indicators.add(dot1);
        indicators.add(dot2);
        indicators.add(dot3);
    }

    /**
     * Called once per dot for every animation frame; the ticker merges these calls into far fewer
     * invalidate calls.
     */
    private void scheduleRedraw() {
        ticker.throttledPost();
    }

    /**
     * The loop is cancelled first so a running animator cannot overwrite the reset values.
     * update(0) then sets each dot to its first keyframe: the left and right dots at 2/3 size and
     * the middle dot at full size.
     */
    private void resetIndicators() {
        if (loopAnimator != null) {
            loopAnimator.cancel();
        }

        for (DotIndicator indicator : indicators) {
            if (indicator == null) { continue; }
            indicator.reset();
        }
    }

    /**
     * Centers a row three dots wide. Example: view 78 px wide, dot 20 px wide gives halfWidth 10
     * and originX = 39 - 30 = 9. Needs a non-empty indicators list, which onDraw guarantees.
     */
    private void computeOrigin(final Canvas canvas) {
        // The origin stays cached until the next layout.
        if (originX != Integer.MAX_VALUE && originY != Integer.MAX_VALUE) {
            return;
        }

        final int width = getWidth();
        final int height = getHeight();
        DotIndicator anyOne = indicators.get(0);
        originX = (width / 2) - (anyOne.halfWidth * 3);
        originY = (height / 2) - anyOne.halfHeight;
    }

    @Override
    public void show() {
        // animating is set first so onDraw paints the dots during the slide-in.
        animating = true;
        this.setVisibility(View.VISIBLE);
        clearAnimation();

        if (AppContextUtils.isEmpty(indicators)) {
            createIndicators();
        }
        resetIndicators();

        startAnimation(showAnimation);
    }

    @Override
    public void hideWithAnimation() {
        // stopLoop also clears animating, so the dots are no longer painted from the next frame on
        // while the slide-out runs.
        stopLoop();
        clearAnimation();
        startAnimation(hideAnimation);
    }

    @Override
    public void startLoop() {
        animating = true;
        // Drops any running show or hide translation, including the offset hide keeps with
        // fillAfter, so the loop runs at the view's laid-out position.
        clearAnimation();

        if (getVisibility() != VISIBLE) {
            this.setVisibility(View.VISIBLE);
        }

        if (AppContextUtils.isEmpty(indicators)) {
            createIndicators();
        }

        // Each call cancels the old animator and builds a new one, so repeated calls restart the
        // wave at fraction 0 instead of stacking animators.
        if (loopAnimator != null) {
            loopAnimator.cancel();
        }

        loopAnimator = createLoopAnimator();
        loopAnimator.start();
    }

    @Override
    public void stopLoop() {
        animating = false;
        if (loopAnimator != null) {
            loopAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the loop so the animator stops updating a view that has left the window.
        stopLoop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before the dots exist or after stopLoop.
        if (AppContextUtils.isEmpty(indicators) || !animating) {
            return;
        }

        computeOrigin(canvas);

        canvas.save();
        // Each dot's bounds start at (0,0) for the row, so one translate places the whole row;
        // save and restore undo the shift for the rest of the drawing.
        canvas.translate(originX, originY);
        for (DotIndicator indicator : indicators) {
            if (indicator == null) { continue; }
            indicator.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // A new size makes the cached origin stale; onDraw recomputes it.
        originX = Integer.MAX_VALUE;
        originY = Integer.MAX_VALUE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth;
        int measuredHeight;
        int wSpecCode = MeasureSpec.getMode(widthMeasureSpec);
        int hSpecCode = MeasureSpec.getMode(heightMeasureSpec);

        // AT_MOST gets the fixed 26 by 10 dp default even if the limit is smaller. EXACTLY uses
        // the given size and UNSPECIFIED the suggested minimum, both through getDefaultSize.
        if (wSpecCode == MeasureSpec.AT_MOST) {
            measuredWidth = DEFAULT_WIDTH;
        } else {
            measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        }

        if (hSpecCode == MeasureSpec.AT_MOST) {
            measuredHeight = DEFAULT_HEIGHT;
        } else {
            measuredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Keep
    public void setFraction(float fraction) {
        for (DotIndicator indicator : indicators) {
            if (indicator == null) { continue; }
            indicator.update(fraction);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // GONE also stops the loop; INVISIBLE leaves it running.
        if (visibility == GONE) {
            stopLoop();
        }
        super.setVisibility(visibility);
    }

    /**
     * An inner class bound to a TxLoadingView, so subclass constructors must qualify the super
     * call with the view.
     */
    abstract class PeriodicInvalidateTask implements Runnable {
        private int intervalMs;
        private int delayMs;
        private long lastRunTime;

        PeriodicInvalidateTask(int delayBeforeFirstRunMs, int throttleIntervalMs) {
            lastRunTime = -1;
            intervalMs = 500;

            this.delayMs = delayBeforeFirstRunMs;
            this.intervalMs = throttleIntervalMs;
        }

        /**
         * Posts task according to current throttle rule.
         */
        void throttledPost() {
            // Uses wall-clock time, and lastRunTime changes only when a run is posted at once, not
            // on delayed posts. Example with interval 20 and delay 10: calls at 0, 5, 12 and 25 ms
            // post at 0, reschedule to 15, reschedule to 22, then post at once at 25 because 25 -
            // 0 > 20.
            long currentTimeMs = System.currentTimeMillis();

            if (lastRunTime == -1) {
                lastRunTime = currentTimeMs;
                AppContextUtils.postToMain(this);
                return;
            }

            if ((currentTimeMs - lastRunTime) > intervalMs) {
                // The task hasn't been called in a long time; let's run it immediately.
                lastRunTime = currentTimeMs;
                AppContextUtils.removeFromMain(this);
                AppContextUtils.postToMain(this);
                return;
            }

            // Inside the window any pending run is replaced, so a burst of calls ends in a single
            // run delayMs after the last call.
            AppContextUtils.removeFromMain(this);
            AppContextUtils.postToMainDelayed(this, delayMs);
        }
    }

    /**
     * Static, so it holds the view only through a weak reference; once the view is collected,
     * updates stop asking for redraws.
     */
    private static abstract class DotIndicator {
        private WeakReference<TxLoadingView> viewRef;
        private Drawable drawable;
        private final int halfWidth;
        private int centerX;
        private final int halfHeight;
        private int centerY;

        /**
         * @param view loadingview
         * @param drawableId
         * @param order order in the view, starts from 0 to x.
         */
        public DotIndicator(TxLoadingView view, int drawableId, int order) {
            // Dots sit side by side at their intrinsic size, with centerX = order * width +
            // halfWidth. Example with a 20 px dot: orders 0, 1 and 2 give centers 10, 30 and 50,
            // and all share centerY = halfHeight.
            viewRef = new WeakReference<>(view);
            drawable = AppContextUtils.getResources().getDrawable(drawableId);

            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            halfWidth = intrinsicWidth / 2;
            centerX = (order * intrinsicWidth) + halfWidth;
            halfHeight = intrinsicHeight / 2;
            centerY = halfHeight;
        }

        /**
         * interpolate reads the list as sorted by ascending fraction, with Float values.
         */
        protected abstract ArrayList<Keyframe> getKeyframes();

        /**
         * Returns the linear value between the nearest keyframes below and above fraction, or a
         * keyframe's own value on an exact match; fewer than two keyframes give 0. Example for the
         * middle dot at 0.25: start is (0, 1) and end is (0.5, 0), so 0.5 * (0 - 1) + 1 = 0.5.
         */
        private float interpolate(float fraction) {
            ArrayList<Keyframe> keyframes = getKeyframes();
            if (AppContextUtils.isEmpty(keyframes) || keyframes.size() <= 1) {
                return 0;
            }

            Keyframe start = null;
            Keyframe end = null;

            for (Keyframe keyframe : keyframes) {
                if (AppContextUtils.floatEquals(keyframe.getFraction(), fraction)) {
                    return (float)keyframe.getValue();
                }

                if (keyframe.getFraction() < fraction) {
                    start = keyframe;
                } else if (keyframe.getFraction() > fraction) {
                    end = keyframe;
                    break;
                }
            }

            // A fraction outside the keyframes' range falls back to the value at fraction 0.
            if (start == null || end == null) {
                return interpolate(0);
            }

            float fractionStart = start.getFraction();
            float fractionEnd = end.getFraction();

            if (fractionStart >= fractionEnd) {
                // user's configuration error.
                return interpolate(0);
            }

            if (!(start.getValue() instanceof Float) || !(end.getValue() instanceof Float)) {
                // user's configuration error.
                return interpolate(0);
            }

            float valueStart = (float)start.getValue();
            float valueEnd = (float)end.getValue();
            float interpolated = ((fraction - fractionStart) / (fractionEnd - fractionStart)) * (valueEnd - valueStart) + valueStart;
            return interpolated;
        }

        private void notifyView() {
            final TxLoadingView view = viewRef.get();
            if (view != null) {
                view.scheduleRedraw();
            }
        }

        private void applyAlpha(int alpha) {
            // Clamps the value to the 0-255 range that Drawable.setAlpha takes.
            alpha = Math.max(0, alpha);
            alpha = Math.min(alpha, 255);
            drawable.setAlpha(alpha);
        }

        private void applyBounds(float ratio) {
            // Scales the drawable about its center. Example: centerX 50, halfWidth 10 and ratio
            // 0.5 give left 45 and right 55; ratio 0 shrinks it to a point.
            int left = (int)(centerX - (halfWidth * ratio));
            int top = (int)(centerY - (halfHeight * ratio));
            int right = (int)(centerX + (halfWidth * ratio));
            int bottom = (int)(centerY + (halfHeight * ratio));
            drawable.setBounds(left, top, right, bottom);
        }

        public void draw(Canvas canvas) {
            drawable.draw(canvas);
        }

        public void reset() {
            update(0f);
        }

        /**
         * One interpolated value r sets both the size and the opacity, with alpha = 1 - (1 - r) *
         * 1.5. Example: r = 1 gives 255 and r = 0.5 gives 0.25 * 255 = 63. Any r at or below 1/3
         * comes out zero or negative and is clamped to 0, so small dots are invisible.
         */
        public void update(float fraction) {
            float interpolated = interpolate(fraction);
            applyBounds(interpolated);
            interpolated = 1 - interpolated;
            interpolated = 1 - (interpolated * 1.5f);
            applyAlpha((int) (interpolated * 255));
            notifyView();
        }
    }

    private static class DotIndicatorLeft extends DotIndicator {
        /**
         * The list is static, so every left dot shares it. The dot shrinks to nothing at 1/3,
         * peaks at 5/6 and ends at its starting 2/3 size, so each repeat joins without a jump.
         */
        private static final ArrayList<Keyframe> keyframes = createKeyframes();

        public DotIndicatorLeft(TxLoadingView view) {
            super(view, DrawableRes.ICON_DOT, 0);
        }

        private static ArrayList<Keyframe> createKeyframes() {
            Keyframe k1 = Keyframe.ofFloat(0.0f, 0.6666667f);
            Keyframe k2 = Keyframe.ofFloat(0.33333334f, 0.0f);
            Keyframe k3 = Keyframe.ofFloat(0.8333333f, 1.0f);
            Keyframe k4 = Keyframe.ofFloat(1.0f, 0.6666667f);

            ArrayList<Keyframe> list = new ArrayList<>();
            list.add(k1);
            list.add(k2);
            list.add(k3);
            list.add(k4);

            return list;
        }

        @Override
        protected ArrayList<Keyframe> getKeyframes() {
            return keyframes;
        }
    }

    /**
     * Full size at both ends and gone at the midpoint.
     */
    private static class DotIndicatorMiddle extends DotIndicator {
        private static final ArrayList<Keyframe> keyframes = createKeyframes();

        public DotIndicatorMiddle(TxLoadingView view) {
            super(view, DrawableRes.ICON_DOT, 1);
        }

        private static ArrayList<Keyframe> createKeyframes() {
            Keyframe k1 = Keyframe.ofFloat(0.0f, 1.0f);
            Keyframe k2 = Keyframe.ofFloat(0.5f, 0.0f);
            Keyframe k3 = Keyframe.ofFloat(1.0f, 1.0f);

            ArrayList<Keyframe> list = new ArrayList<>();
            list.add(k1);
            list.add(k2);
            list.add(k3);

            return list;
        }

        @Override
        protected ArrayList<Keyframe> getKeyframes() {
            return keyframes;
        }
    }

    /**
     * Peaks at 1/6 and vanishes at 2/3, out of step with the left dot, so the three dots pulse in
     * turn.
     */
    private static class DotIndicatorRight extends DotIndicator {
        private static final ArrayList<Keyframe> keyframes = createKeyframes();

        public DotIndicatorRight(TxLoadingView view) {
            super(view, DrawableRes.ICON_DOT, 2);
        }

        private static ArrayList<Keyframe> createKeyframes() {
            Keyframe k1 = Keyframe.ofFloat(0.0f, 0.6666667f);
            Keyframe k2 = Keyframe.ofFloat(0.16666667f, 1.0f);
            Keyframe k3 = Keyframe.ofFloat(0.6666667f, 0.0f);
            Keyframe k4 = Keyframe.ofFloat(1.0f, 0.6666667f);

            ArrayList<Keyframe> list = new ArrayList<>();
            list.add(k1);
            list.add(k2);
            list.add(k3);
            list.add(k4);

            return list;
        }

        @Override
        protected ArrayList<Keyframe> getKeyframes() {
            return keyframes;
        }
    }

}
