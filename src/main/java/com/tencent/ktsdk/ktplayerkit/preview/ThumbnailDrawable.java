/*
 * Draws one tile of a sprite-sheet bitmap, scaling the stored source rectangle to fill the
 * drawable's bounds, and reports the tile's size as its intrinsic and minimum size.
 */
package com.tencent.ktsdk.ktplayerkit.preview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class ThumbnailDrawable extends Drawable {
    private final Bitmap bitmap;
    /**
     * Filled by copying the argument, so later changes to the caller's Rect do not affect drawing;
     * a null argument leaves it empty, with zero intrinsic size.
     */
    private final Rect sourceRect = new Rect(0, 0, 0, 0);

    public ThumbnailDrawable(Bitmap bitmap, Rect sourceRect) {
        this.bitmap = bitmap;
        if (sourceRect != null) {
            this.sourceRect.set(sourceRect);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, sourceRect, getBounds(), null);
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        // Reported as opaque, and since alpha and color filters are ignored and no paint is used,
        // the tile is drawn at full opacity.
        return PixelFormat.OPAQUE;
    }

    @Override
    public final int getIntrinsicWidth() {
        return sourceRect.width();
    }

    @Override
    public final int getIntrinsicHeight() {
        return sourceRect.height();
    }

    @Override
    public final int getMinimumWidth() {
        return sourceRect.width();
    }

    @Override
    public final int getMinimumHeight() {
        return sourceRect.height();
    }

}
