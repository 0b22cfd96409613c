/* Stand-in for the image loader of the maker's volley copy: com.android.volley.toolbox.ImageLoader over the queue, with a memory cache (e) sized by the settings b that can be cleared. */
package com.lanvenex.tencent.volley.toolbox;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

public class h extends ImageLoader {
    /** A bitmap memory cache that can be emptied. */
    public static class e implements ImageLoader.ImageCache {
        private final b settings;
        private LruCache<String, Bitmap> cache;

        e(b settings) {
            this.settings = settings;
        }

        private synchronized LruCache<String, Bitmap> cache() {
            if (cache == null || cache.maxSize() != settings.getSizeKb()) {
                cache = new LruCache<String, Bitmap>(settings.getSizeKb()) {
                    @Override
                    protected int sizeOf(String key, Bitmap value) {
                        return Math.max(1, value.getByteCount() / 1024);
                    }
                };
            }
            return cache;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return cache().get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            cache().put(url, bitmap);
        }

        public void clearCache() {
            cache().evictAll();
        }
    }

    private final e imageCache;

    public h(RequestQueue queue, b settings) {
        this(queue, new e(settings));
    }

    private h(RequestQueue queue, e cache) {
        super(queue, cache);
        imageCache = cache;
    }

    public e i() {
        return imageCache;
    }
}
