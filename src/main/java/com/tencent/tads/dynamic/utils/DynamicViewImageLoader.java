package com.tencent.tads.dynamic.utils;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The images a dynamic (template) ad draws, kept by URL once the ad view has loaded them. */
public final class DynamicViewImageLoader {
    private static final DynamicViewImageLoader INSTANCE = new DynamicViewImageLoader();

    private final Map<String, Bitmap> cache = new ConcurrentHashMap<>();

    public static DynamicViewImageLoader getInstance() {
        return INSTANCE;
    }

    public void putCache(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }

    public void releaseCache(String url) {
        if (url != null) {
            cache.remove(url);
        }
    }
}
