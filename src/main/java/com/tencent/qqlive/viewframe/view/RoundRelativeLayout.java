/*
 * RelativeLayout that clips its children to a rounded rectangle covering the whole view. The
 * corner radius is read from a styled attribute and can be replaced by setRadius. dispatchDraw
 * rebuilds the clip path on every draw from the current width and height, so size changes need no
 * extra tracking. The canvas state is saved before clipping and restored after the children draw.
 * Configuration changes are passed on to one optional listener.
 */
package com.tencent.qqlive.viewframe.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.tencent.qqlive.viewframe.ViewFrameResources;

public class RoundRelativeLayout extends RelativeLayout {
    private Path clipPath = new Path();
    private RectF clipRect = new RectF();
    /**
     * Corner radius in pixels; 0 when the attribute is absent, which makes the clip a plain
     * rectangle.
     */
    private int radius;

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, ViewFrameResources.roundRelativeLayoutAttrs);
        // getDimensionPixelSize converts dp or sp values to whole pixels for the current display.
        this.radius = array.getDimensionPixelSize(ViewFrameResources.roundRelativeLayoutRadius, 0);
        array.recycle();
        // The software layer type is used because canvas.clipPath is not supported under hardware
        // acceleration before API 18.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

    }

    protected void dispatchDraw(Canvas canvas) {
        try {
            // The save count lets restoreToCount remove the clip, so it does not affect anything
            // drawn after this view.
            int save = canvas.save();
            // Zero width or height, as before the first layout, skips clipping and lets the
            // children draw unclipped.
            if (this.radius >= 0 && this.getWidth() > 0 && this.getHeight() > 0) {
                this.clipRect.set(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight());
                // The reused path is reset first; without this each draw would add another rounded
                // rectangle to it.
                this.clipPath.reset();
                this.clipPath.addRoundRect(this.clipRect, (float)this.radius, (float)this.radius, Path.Direction.CCW);
                this.clipPath.close();
                canvas.clipPath(this.clipPath);
            }

            super.dispatchDraw(canvas);
            canvas.restoreToCount(save);
        } catch (Throwable e) {
            // Any Throwable while drawing is logged and swallowed instead of crashing the draw
            // pass.
            Log.e("RoundRelativeLayout", e.toString());
        }

    }

    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.configurationListener != null) {
            this.configurationListener.onConfigurationChanged(newConfig);
        }

    }

    /**
     * Only one listener is held; a new call replaces the old one and null removes it.
     */
    private RoundRelativeLayout.ConfigurationChangeListener configurationListener;

    public void setConfigurationChangeListener(RoundRelativeLayout.ConfigurationChangeListener listener) {
        this.configurationListener = listener;
    }

    public static interface ConfigurationChangeListener {
        void onConfigurationChanged(Configuration newConfig);
    }

    public void setRadius(int radius) {
        // No invalidate is requested, so a new radius appears at the next draw.
        this.radius = radius;
    }
}
