/*
 * Glide bitmap transformation that redraws each bitmap with rounded corners at one fixed radius.
 * The constructor settles the radius in pixels. transform hands every bitmap to roundCorners,
 * which paints it through a shader onto a same-size ARGB_8888 bitmap taken from Glide's pool.
 * equals and hashCode compare instances by radius alone.
 */
package com.tencent.qqliveaudiobox.uicomponent.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;
import com.tencent.qqlive.utils.DisplayUtils;

import java.security.MessageDigest;

public class RoundedCornerTransform extends BitmapTransformation {

    private float radius = 0;

    /**
     * With dpMode true the value is multiplied by screen density, so radius 8 on a density-2.0
     * screen becomes 16 px; with dpMode false it is used as raw pixels.
     */
    public RoundedCornerTransform(int radius, boolean dpMode) {
        this.radius = radius;
        if (dpMode) {
            this.radius *= DisplayUtils.getDensity();
        }
    }

    private Bitmap roundCorners(@NonNull BitmapPool pool, @Nullable Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Output keeps the source width and height; the area outside the rounded rectangle is not
        // drawn.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // With CLAMP tiling and a rectangle exactly the bitmap's size, the shader maps source
        // pixels one to one.
        paint.setShader(new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    protected Bitmap transform(
            @NonNull BitmapPool pool,
            @NonNull Bitmap toTransform,
            int outWidth,
            int outHeight) {
        // outWidth and outHeight are ignored, so the result is sized like the incoming bitmap.
        return roundCorners(pool, toTransform);
    }


    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornerTransform && radius == ((RoundedCornerTransform) o).radius;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(296378351, Util.hashCode(radius));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }
}
