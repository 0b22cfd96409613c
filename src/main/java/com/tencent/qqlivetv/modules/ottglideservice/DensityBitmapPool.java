/*
 * Wraps Glide's LRU bitmap pool so that every bitmap returned by get or getDirty is set to density
 * 320. Pooling, sizing and eviction stay the base pool's own.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

public class DensityBitmapPool extends LruBitmapPool {

    /**
     * @param size         池的大小。
     */
    public DensityBitmapPool(int size) {
        super(size);
    }

    @Override
    public Bitmap getDirty(int width, int height, Bitmap.Config config) {
        Bitmap bitmap=super.getDirty(width, height, config);
        // The density is set after the base pool returns, so reused and newly made bitmaps leave
        // with the same density.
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
