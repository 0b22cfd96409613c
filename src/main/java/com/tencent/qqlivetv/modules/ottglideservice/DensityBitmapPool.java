package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.k;

/**
 * Every bitmap handed out by either getter gets density 320, including reused bitmaps that held
 * another density.
 */
public class DensityBitmapPool extends k {

    /**
     * @param size         池的大小。
     * @param bitmapPolicy 应用于位图的池策略。
     */
    public DensityBitmapPool(int size, com.bumptech.glide.load.bitmap.b bitmapPolicy) {
        super(size, bitmapPolicy);
    }

    @Override
    public Bitmap a(int width, int height, Bitmap.Config config) {
        Bitmap bitmap=super.a(width, height, config);
        bitmap.setDensity(320);
        return bitmap;
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        Bitmap bitmap=super.get(width, height, config);
        bitmap.setDensity(320);
        return bitmap;
    }
}
