/*
 * Draws one drawable as a line that keeps stretching and sliding horizontally. The constructor
 * reads a base width from layout_width and a line size and drawable from styled attributes, then
 * builds two infinitely repeating linear ObjectAnimators that call setLineScaleX and
 * setLineTranslationX through the property names "lineScaleX" and "lineTranslationX". Both start
 * when the view is attached and are cancelled when it is detached, and their end listeners reset
 * the scale to 1 and the offset to 0. onSizeChanged stores the height and horizontal center that
 * onDraw uses to place the drawable.
 */
package com.lanvenex.voiceapi.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lanvenex.aiagent.voiceapiui.VoiceApiUiIds;

public class LineAnimationView extends View {

    private static final String TAG = "LineAnimationView";
    private Drawable lineDrawable;
    private ObjectAnimator scaleAnimator;
    private ObjectAnimator translationAnimator;

    /**
     * Defaults to 0, so the drawn width is 0 until the scale animator first sets a value.
     */
    private float lineScale;
    private int lineSize;
    private int lineTranslation;
    private int baseWidth;
    private int viewHeight;
    private int centerX;
    private int drawTop;


    public LineAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.layout_width
        });
        baseWidth = a.getLayoutDimension(0, 100); // 从 layout_width 获取 基准宽度，默认100，用于计算比例
        // match_parent and wrap_content are negative layout values with no pixel width, so they
        // also fall back to 100.
        if (baseWidth < 0) {
            baseWidth = 100;
        }
        a.recycle();

        a = context.obtainStyledAttributes(attrs, VoiceApiUiIds.LAYOUT_IDS); // 线条实际大小（默认50）和线条图片
        lineSize = a.getDimensionPixelSize(VoiceApiUiIds.STATE_ON, 50);
        lineDrawable = a.getDrawable(VoiceApiUiIds.STATE_OFF);
        a.recycle();

        setupAnimators();
    }

    private void setupAnimators() {
        // 1. 缩放动画
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }

        // Ratio that stretches the line to the base width; for example baseWidth 200 and lineSize
        // 50 give 4.
        float scale = baseWidth / (float) lineSize;
        Log.d(TAG, "ScaleAnimator scale=" + scale);
        // The keyframes 1, scale, 0.1, 1 are spaced evenly over 500 ms, so under linear
        // interpolation each leg takes about 167 ms: grow to full base width, shrink to a tenth,
        // return.
        scaleAnimator = ObjectAnimator.ofFloat(this, "lineScaleX", 1f, scale, 0.1f, 1f);
        scaleAnimator.setDuration(500);
        scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimator.setRepeatMode(ValueAnimator.RESTART);
        scaleAnimator.setInterpolator(new LinearInterpolator());
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setLineScaleX(1f);
            }
        });

        // 2. 左右移动动画
        if (translationAnimator != null) {
            translationAnimator.cancel();
        }

        // Keeps the line's resting-size edges inside the base width; with 200 and 50 the offset is
        // 75, and integer division drops any odd pixel.
        int offset = (baseWidth - lineSize) / 2;
        Log.d(TAG, "TranslationAnimator offset=" + offset);
        translationAnimator = ObjectAnimator.ofFloat(this, "lineTranslationX", 0f, offset, -offset, 0f);
        // At 600 ms against the 500 ms scale cycle, the two motions drift out of phase and only
        // line up again every 3000 ms.
        translationAnimator.setDuration(600);
        translationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        translationAnimator.setRepeatMode(ValueAnimator.RESTART);
        translationAnimator.setInterpolator(new LinearInterpolator());
        translationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setLineTranslationX(0f);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both animators already exist because setupAnimators runs in the constructor.
        scaleAnimator.start();
        translationAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        scaleAnimator.cancel();
        translationAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example lineSize 50 at scale 4 gives 200 px, so left is centerX plus the offset
        // minus 100, keeping the line centered on its shifted midpoint.
        int scaledSize = (int) (lineSize * lineScale);
        int left = centerX + lineTranslation - scaledSize / 2;
        if (lineDrawable != null) {
            lineDrawable.setBounds(
                    left,
                    drawTop,
                    left + scaledSize,
                    drawTop + viewHeight
            );
            lineDrawable.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 记录绘制高度和水平中心
        viewHeight = h;
        centerX = w / 2;
        // 顶部对齐
        drawTop = 0;
    }

    public void setLineScaleX(float scale) {
        // Unchanged values skip invalidate, avoiding redundant redraws.
        if (scale != lineScale) {
            lineScale = scale;
            invalidate();
        }
    }
    public void setLineTranslationX(float offset) {
        if (offset != lineTranslation) {
            // The float offset is rounded to whole pixels; the check above compares against the
            // stored integer, so 37.4 after 37 still triggers a redraw.
            lineTranslation = Math.round(offset);
            invalidate();
        }
    }
}
