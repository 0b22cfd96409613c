/*
 * Builds drawables in code: solid rounded rectangles, and asset bitmaps that are decoded and
 * optionally scaled, using AdCoreUtils.CONTEXT for assets and resources.
 */
package com.tencent.tads.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;

import java.io.InputStream;

/** Drawables the ad views build in code: rounded backgrounds and images from the assets. */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /**
     * The radius is in pixels and applies to all four corners.
     */
    public static Drawable createRoundRectDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** An asset image scaled by the factor, or null when the asset cannot be read. */
    public static Drawable createAssetDrawable(String path, float scale) {
        // try-with-resources closes the stream on every path, including the early null return.
        try (InputStream in = AdCoreUtils.CONTEXT.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            if (scale != 1.0f) {
                // Each side is rounded and held to at least 1 pixel, because createScaledBitmap
                // rejects zero sizes. For example, 100x40 at scale 0.01 gives 1.0 and 0.4, which
                // round to 1 and 0, and the 0 is lifted to 1.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            return new BitmapDrawable(AdCoreUtils.CONTEXT.getResources(), bitmap);
        } catch (Exception e) {
            AdCoreLog.w("DrawableUtils", "asset " + path + ": " + e);
            return null;
        }
    }
}
