/*
 * Draws one drawable as a vertical line that keeps stretching and sliding sideways, driven by two
 * looping property animators. Construction reads a layout width and a line width, then builds the
 * animators from them. Attaching to a window starts both animators and detaching cancels them. The
 * animators reach the public setters through the property names "lineScaleX" and
 * "lineTranslationX"; each setter invalidates, and onDraw turns the current scale and offset into
 * drawable bounds around the view's horizontal center.
 */
package com.lanvenex.voiceapi.inner.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lanvenex.voiceapi.inner.ViewResources;

public class LineAnimationView extends View {

    private int layoutWidth;
    private int lineWidth;
    private Drawable lineDrawable;

    private ObjectAnimator scaleAnimator;
    private ObjectAnimator translationAnimator;

    /**
     * Starts at 0 until the scale animator first sets it, so a draw before that gives a line of
     * zero width.
     */
    private float lineScale;
    private int lineTranslation;
    private int viewHeight;
    private int centerX;
    private int top;

    public LineAnimationView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public LineAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public LineAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LineAnimationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.layout_width });
        // Falls back to 100 px when layout_width is absent, as with the one-argument constructor
        // where attrs is null, or when it is match_parent or wrap_content.
        layoutWidth = a.getLayoutDimension(0, 100);
        if (layoutWidth < 0) {
            layoutWidth = 100;
        }
        a.recycle();

        a = context.obtainStyledAttributes(attrs, ViewResources.Styleable.LineAnimationView);
        lineWidth = a.getDimensionPixelSize(ViewResources.Styleable.LineAnimationView_lineWidth, 50);
        lineDrawable = a.getDrawable(ViewResources.Styleable.LineAnimationView_lineDrawable);
        a.recycle();

        // Must run after both widths are read, because the animator keyframes are derived from
        // layoutWidth and lineWidth.
        startAnimations();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // onDraw uses these for the line's height and center; they stay 0 until the first layout.
        viewHeight = h;
        centerX = w / 2;

        top = 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Running only while attached keeps the animators from driving a view that is off screen;
        // each attach restarts both from their first keyframe.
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
        // Example: lineWidth 50, lineScale 2.0, centerX 150 and translation 25 give width 100 and
        // left 150 + 25 - 50 = 125, so the bounds span 125 to 225.
        int scaledWidth = (int) (lineWidth * lineScale);
        int left = centerX + lineTranslation - scaledWidth / 2;
        if (lineDrawable != null) {
            lineDrawable.setBounds(left, top, left + scaledWidth, top + viewHeight);
            lineDrawable.draw(canvas);
        }
    }

    public void setLineScaleX(float lineScale) {
        if (lineScale != this.lineScale) {
            this.lineScale = lineScale;
            invalidate();
        }
    }

    public void setLineTranslationX(float lineTranslation) {
        if (lineTranslation != this.lineTranslation) {
            // Rounded to a whole pixel because drawable bounds are integers.
            this.lineTranslation = Math.round(lineTranslation);
            invalidate();
        }
    }

    // Builds the scale and translation animators; they are not started here.
    private void startAnimations() {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }

        if (translationAnimator != null) {
            translationAnimator.cancel();
        }

        // Example: layoutWidth 100 and lineWidth 50 give scale 2.0, so each 500 ms cycle goes 1 to
        // 2 to 0.1 and back to 1, widening the line to the full layout width at its peak.
        float scale = (float) layoutWidth / (float) lineWidth;
        Log.d("LineAnimationView", "ScaleAnimator scale=" + scale);
        scaleAnimator = ObjectAnimator.ofFloat(this, "lineScaleX", 1.0f, scale, 0.1f, 1.0f);
        scaleAnimator.setDuration(500);
        scaleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleAnimator.setRepeatMode(ObjectAnimator.RESTART);
        scaleAnimator.setInterpolator(new LinearInterpolator());
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling in onDetachedFromWindow also ends the animator, so this puts the line
                // back at its resting scale of 1.
                setLineScaleX(1.0f);
            }
        });

        // Example: layoutWidth 100 and lineWidth 50 give offset 25, so the center moves 25 px
        // right, then 25 px left of center, then back. Because this cycle lasts 600 ms and the
        // scale cycle 500 ms, the two drift out of phase.
        int offset = (layoutWidth - lineWidth) / 2;
        Log.d("LineAnimationView", "TranslationAnimator offset=" + offset);
        translationAnimator = ObjectAnimator.ofFloat(this, "lineTranslationX", 0, offset, -offset, 0);
        translationAnimator.setDuration(600);
        translationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        translationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        translationAnimator.setInterpolator(new LinearInterpolator());
        translationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setLineTranslationX(0);
            }
        });
    }
}
