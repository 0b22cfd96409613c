/*
 * Draws a bitmap clipped to a circle, with an optional stroke ring, scaled to the drawable's
 * bounds. The constructor builds a shader-backed paint and, when a color is given, a stroke paint.
 * onBoundsChange then recomputes the radius, the stroke offset and the shader matrix, so draw can
 * paint circles inside the top-left square of the bounds. Once draw finds the bitmap recycled, it
 * drops the bitmap and its shader and paints nothing from then on.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 圆形位图Drawable
 */
public final class CircleBitmapDrawable extends Drawable {
    // 当前绘制边界对应的矩形区域
    protected final RectF drawRect = new RectF();
    private Bitmap bitmap;
    protected BitmapShader bitmapShader;
    protected final RectF bitmapRect;
    protected final Paint bitmapPaint;
    protected Paint borderPaint;
    protected Paint outerRingPaint;
    /**
     * Half the shorter side, worked out with integer division before widening, so a 101-pixel side
     * gives 50, not 50.5.
     */
    protected float radius;
    protected float borderWidth;
    /**
     * Radius of the border circle, set by updateStrokeOffset from radius, borderWidth and
     * strokeMode.
     */
    protected float strokeOffset;
    private boolean hasOuterRing = false;
    /**
     * 0 means no border, 1 means the stroke sits inside the circle edge, and 2 means it sits
     * outside the edge.
     */
    private int strokeMode = 0;

    public CircleBitmapDrawable(Bitmap bitmap, Integer color, float width) {
        // The bitmap must be non-null; the radius comes from the bitmap size only until the first
        // bounds change replaces it.
        this.radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2;
        this.bitmap = bitmap;
        // CLAMP repeats the edge pixels wherever the shader samples outside the bitmap.
        this.bitmapShader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.bitmapRect = new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setShader(this.bitmapShader);
        this.bitmapPaint.setFilterBitmap(true);
        this.bitmapPaint.setDither(true);
        if (color == null) {
            this.borderPaint = null;
        } else {
            this.strokeMode = 1;
            this.borderPaint = new Paint();
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setColor(color);
            this.borderPaint.setStrokeWidth(width);
            this.borderPaint.setAntiAlias(true);
        }
        // Stored even without a border color; it only feeds the stroke-offset calculation.
        this.borderWidth = width;
        this.updateStrokeOffset();
        this.outerRingPaint = new Paint();
        this.outerRingPaint.setStyle(Paint.Style.FILL);
        this.outerRingPaint.setAntiAlias(true);
        this.outerRingPaint.setDither(true);
    }

    /**
     * A stroke is centred on its path, so mode 1 places it half a width inside the edge; e.g.
     * radius 50 and width 4 give 48, and the stroke spans 46 to 50. Mode 0 leaves the offset
     * unchanged.
     */
    private void updateStrokeOffset() {
        if (this.strokeMode == 1) {
            this.strokeOffset = this.radius - this.borderWidth / 2.0f;
        } else if (this.strokeMode == 2) {
            this.strokeOffset = this.radius + this.borderWidth / 2.0f;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (null == this.bitmap) {
            return;
        }
        // A recycled bitmap cannot be drawn, so the bitmap and shader are released and the
        // drawable stays blank for good.
        if (this.bitmap.isRecycled()) {
            this.bitmap = null;
            this.bitmapShader = null;
            this.bitmapPaint.setShader(null);
            return;
        }
        // Translating to the bounds' top-left lets every circle be centred at (radius, radius);
        // with non-square bounds the circle fills the top-left square.
        int layer = canvas.save();
        canvas.translate((float) this.getBounds().left, (float) this.getBounds().top);
        if (this.hasOuterRing) {
            canvas.drawCircle(this.radius, this.radius, this.radius, this.outerRingPaint);
        }
        canvas.drawCircle(this.radius, this.radius, this.radius, this.bitmapPaint);
        if (this.borderPaint != null) {
            canvas.drawCircle(this.radius, this.radius, this.strokeOffset, this.borderPaint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public int getOpacity() {
        // The area outside the circle is transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        // -1 tells callers the drawable has no intrinsic size once the bitmap has been dropped.
        if (this.bitmap == null) {
            return -1;
        }
        return this.bitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        if (this.bitmap == null) {
            return -1;
        }
        return this.bitmap.getWidth();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The bitmap is stretched to the full bounds with FILL, so aspect ratio is not kept; e.g.
        // a 100x200 bitmap in 100x100 bounds is squashed vertically and clipped to a radius-50
        // circle.
        this.drawRect.set(0.0f, 0.0f, (float) bounds.width(), (float) bounds.height());
        this.radius = Math.min(bounds.width(), bounds.height()) / 2;
        this.updateStrokeOffset();
        Matrix cropMatrix = new Matrix();
        cropMatrix.setRectToRect(this.bitmapRect, this.drawRect, Matrix.ScaleToFit.FILL);
        // Skipped after draw has released a recycled bitmap's shader.
        if (this.bitmapShader != null) {
            this.bitmapShader.setLocalMatrix(cropMatrix);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.bitmapPaint.setAlpha(alpha);
        if (this.borderPaint != null) {
            this.borderPaint.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorfilter) {
        // Only the bitmap paint is filtered; the border stroke keeps its own color.
        this.bitmapPaint.setColorFilter(colorfilter);
    }
}
