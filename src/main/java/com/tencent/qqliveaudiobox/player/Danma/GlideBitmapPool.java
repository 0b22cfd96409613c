/*
 * Adapts a DensityBitmapPool to the danmaku bitmap pool interface: clearMemory, get and put go
 * unchanged to the single pool the constructor creates with the given maximum size.
 */
package com.tencent.qqliveaudiobox.player.Danma;

import android.graphics.Bitmap;

import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuImageLoader;
import com.tencent.qqlivetv.modules.ottglideservice.DensityBitmapPool;

public class GlideBitmapPool implements IKTDanmakuImageLoader.IKTDmBitmapPool {
    private DensityBitmapPool pool;

    public GlideBitmapPool(int maxSize) {
        pool = new DensityBitmapPool(maxSize);
    }

    @Override
    public void clearMemory() {
        pool.clearMemory();
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return pool.get(width, height, config);
    }

    @Override
    public void put(Bitmap bitmap) {
        pool.put(bitmap);
    }
}
