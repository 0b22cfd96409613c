/*
 * Spins its image around the view centre: each draw rotates the canvas by currentAngle, draws the
 * base image, advances the angle by a fixed step and requests another draw, so rotation continues
 * for as long as the view is drawn.
 */
package com.tencent.qqlivetv.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.tencent.qqlivetv.uikit.UIKitAttrs;

public class TVLoadingView extends TVCompatImageView {

    private float centerX = 0;
    private float centerY = 0;
    // 旋转一圈的耗时
    private float durationPerRound = 0f;
    // 每帧旋转角度
    private float anglePerFrame = 0f;
    // 当前角度
    private float currentAngle = 0f;

    public TVLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Get the attributes specified in attrs.xml using the name we included
        initAttributes(context, attrs, defStyleAttr);
        AccessibilityHelper.applyAccessibilityDelegate(this);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, UIKitAttrs.TV_LOADING_VIEW, defStyleAttr, 0);
        setDurationPerRound(array.getFloat(UIKitAttrs.TV_LOADING_VIEW_DURATION_PER_ROUND, 800f));
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = centerX;
        float y = centerY;
        int count = canvas.save();

        canvas.translate(x, y);
        canvas.rotate(currentAngle);
        canvas.translate(-x, -y);

        super.onDraw(canvas);

        canvas.restoreToCount(count);

        currentAngle += anglePerFrame;
        // Keeps the angle from growing without bound.
        if (currentAngle > 360f) {
            currentAngle -= 360f;
        }

        // Requests the next frame, so the real speed depends on how often frames are drawn.
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Centre in view-local coordinates, from the laid-out size.
        centerX = (right - left) / 2f;
        centerY = (bottom - top) / 2f;
    }

    public void setDurationPerRound(float duration) {
        // A duration equal to the current one, including 0 before the first call, changes nothing.
        boolean durationChanged = Float.compare(duration, this.durationPerRound) != 0;

        if (durationChanged) {
            // Example: 800 ms per turn gives 360/800*16.67 = 7.5 degrees per frame.
            durationPerRound = duration;
            // 按每帧约16.67毫秒计算每帧旋转角度
            anglePerFrame = 360f / durationPerRound * 16.666666f;

            postInvalidate();
        }
    }

}
