/*
 * Clips the layout's children to a rounded rectangle that covers the whole view. The corner radius
 * comes from a styled attribute (default 0) or from setRadius. The clip path is rebuilt from the
 * current size on every dispatchDraw, and any Throwable raised while drawing is logged instead of
 * being thrown.
 */
package com.tencent.qqlive.mediaad.view.pause;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qqlive.log.LogUtil;
import com.tencent.qqlive.mediaad.res.StyleableRes;
import com.tencent.qqlive.utils.HardwareUtil;

public class RoundLinearLayout extends LinearLayout {
    private int radius;
    private Path path;
    private RectF rect;

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        path = new Path();
        rect = new RectF();

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.RoundLinearLayout);
        radius = a.getDimensionPixelSize(StyleableRes.RoundLinearLayout_layout_radius, 0);
        a.recycle();

        // Only when HardwareUtil.isSupported() returns true is the view moved to a software layer,
        // so that the clipPath call in dispatchDraw runs on a software canvas.
        if(HardwareUtil.isSupported()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
    public RoundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public RoundLinearLayout(Context context) {
        this(context, null, 0);
    }

    /**
     * Does not invalidate, so the new radius appears only on the next draw pass.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // The count is kept so that restoreToCount removes the clip after the children have
            // drawn.
            int saveCount = canvas.save();
            // A radius of 0 still clips, to a plain rectangle. A negative radius or an unmeasured
            // size draws the children unclipped.
            if (radius >=0 && getWidth()>0 && getHeight()>0) {
                rect.set(0, 0, getWidth() , getHeight());
                path.reset();
                // Both corner radii are the same value. For example, radius 12 on a 300x80 view
                // rounds each corner with a 12px arc.
                path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
                path.close();
                canvas.clipPath(path);
            }
            super.dispatchDraw(canvas);
            canvas.restoreToCount(saveCount);
        } catch (Throwable e) {
            LogUtil.e("RoundLinearLayout", e);
        }
    }
}
