/*
 * Converts a Drawable to a Bitmap. A BitmapDrawable's own bitmap is returned when it has one; any
 * other drawable is drawn onto a new ARGB_8888 canvas.
 */
package com.tencent.qqlivetv.uikit.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {
    /** The drawable drawn into a bitmap of its intrinsic size (1x1 when it has none). */
    public static Bitmap toBitmap(Drawable drawable, boolean antiAlias) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // This returns the drawable's own bitmap, not a copy, so changing or recycling it
            // affects the drawable too.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as plain colors, report -1; clamping to 1
        // keeps createBitmap from getting a size of zero or less.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (antiAlias) {
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
        // The bounds are set to the whole bitmap so the drawable fills it, which also changes the
        // drawable's bounds for anyone else using it.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
