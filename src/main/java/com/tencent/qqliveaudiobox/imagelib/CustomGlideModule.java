package com.tencent.qqliveaudiobox.imagelib;

import android.content.Context;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.e;
import com.bumptech.glide.load.engine.cache.f;
import com.bumptech.glide.load.engine.cache.g;
import com.bumptech.glide.load.engine.cache.h;
import com.bumptech.glide.load.engine.cache.i;
import com.bumptech.glide.request.l;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.modules.ottglideservice.DensityBitmapPool;
import com.tencent.qqlivetv.modules.ottglideservice.RecyclerPoolAdapter;
import com.tencent.qqlivetv.recycler.utils.PoolManager;

public final class CustomGlideModule extends com.bumptech.glide.module.a {

    // 自定义配置请注意内存使用
    private h memoryCache;
    private e bitmapPool;
    private com.bumptech.glide.load.engine.bitmap_recycle.b arrayPool;

    @Override
    public void b(Context context, com.bumptech.glide.h builder) {
        TvLog.info("CustomGlideModule", "InternalCacheDiskCacheFactory");
        // 30 * 1024 * 1024 is 31,457,280 bytes, stored under the "AudioBoxCache" name.
        builder.e(new f(context, "AudioBoxCache", 30 * 1024 * 1024));

        // The literal 2 * 1024 * 1024 below is 2,097,152 bytes. All three pool sizes read further
        // down come from this calculator, so changing its factors resizes every pool.
        i calculator = new i.a(context)
                .d(0.4f)
                .c(0.01f)
                .b(2 * 1024 * 1024)
                .a();

        // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888. That halves bitmap memory,
        // but alpha is lost.
        l requestOptions = (l) new l()
                .m(DecodeFormat.PREFER_RGB_565)
                .e()
                .i();

        int resourceCacheSize = calculator.d();
        int bitmapPoolSize = calculator.b();
        int arrayPoolSize = calculator.a();

        memoryCache = new g(resourceCacheSize);
        bitmapPool = new DensityBitmapPool(bitmapPoolSize, new com.bumptech.glide.load.bitmap.a());
        // The array pool wraps the shared PoolManager pool. That pool is trimmed to the calculated
        // size rather than sized here.
        arrayPool = new RecyclerPoolAdapter(PoolManager.getPool());
        PoolManager.trim(arrayPoolSize);

        builder.f(memoryCache);
        builder.c(bitmapPool);
        builder.b(arrayPool);
        builder.d(requestOptions);

        TvLog.info("CustomGlideModule", "LruResourceCache size=" + resourceCacheSize
                + "  LruBitmapPool size=" + bitmapPoolSize + " arrayPoolSize size=" + arrayPoolSize);
    }

    @Override
    public boolean c() {
        return false;
    }
}
