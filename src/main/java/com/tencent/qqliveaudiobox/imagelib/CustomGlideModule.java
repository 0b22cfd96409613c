/*
 * Glide setup for the app, applied when Glide builds its instance. A MemorySizeCalculator tuned
 * for low memory sizes the memory cache, the bitmap pool and the array pool. The array pool is
 * backed by the shared PoolManager pool. It also sets a 30 MiB disk cache in internal storage and
 * default options that decode to RGB_565.
 */
package com.tencent.qqliveaudiobox.imagelib;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.modules.ottglideservice.DensityBitmapPool;
import com.tencent.qqlivetv.modules.ottglideservice.RecyclerPoolAdapter;
import com.tencent.qqlivetv.recycler.utils.PoolManager;

public final class CustomGlideModule extends AppGlideModule {

    // 自定义配置请注意内存使用
    private MemoryCache memoryCache;
    private BitmapPool bitmapPool;
    private ArrayPool arrayPool;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        TvLog.info("CustomGlideModule", "InternalCacheDiskCacheFactory");
        // 30 * 1024 * 1024 = 31,457,280 bytes, kept in "AudioBoxCache" under the app's internal
        // cache directory.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "AudioBoxCache", 30 * 1024 * 1024));

        // Low-memory devices get 0.4 of the normal maximum, the bitmap pool is sized for 0.01 of
        // one screen, and the array pool target is 2 MiB.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .setLowMemoryMaxSizeMultiplier(0.4f)
                .setBitmapPoolScreens(0.01f)
                .setArrayPoolSize(2 * 1024 * 1024)
                .build();

        // Defaults for every request: two bytes per pixel, scaled to fit inside the target, and no
        // hardware bitmaps.
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .centerInside()
                .disallowHardwareConfig();

        int resourceCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();
        int arrayPoolSize = calculator.getArrayPoolSizeInBytes();

        memoryCache = new LruResourceCache(resourceCacheSize);
        bitmapPool = new DensityBitmapPool(bitmapPoolSize);
        // Wraps PoolManager's shared pool instead of making a new one, and trims that pool to the
        // calculated array pool size.
        arrayPool = new RecyclerPoolAdapter(PoolManager.getPool());
        PoolManager.trim(arrayPoolSize);

        builder.setMemoryCache(memoryCache);
        builder.setBitmapPool(bitmapPool);
        builder.setArrayPool(arrayPool);
        builder.setDefaultRequestOptions(requestOptions);

        TvLog.info("CustomGlideModule", "LruResourceCache size=" + resourceCacheSize
                + "  LruBitmapPool size=" + bitmapPoolSize + " arrayPoolSize size=" + arrayPoolSize);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Off, so Glide ignores modules declared in the manifest and relies on this class alone.
        return false;
    }
}
