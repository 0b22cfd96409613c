/* Stand-in for the request queue of the maker's volley copy: a com.android.volley.RequestQueue that also keeps a default-IP listener (m), adds (a) and cancels by tag (c), and shows its cache with its size on disk (g). */
package com.lanvenex.tencent.volley;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;

import java.io.File;

public class k extends RequestQueue {
    /** Fallback IPs for a domain. */
    public interface b {
        String getDefaultIP(String domain);

        void setDefaultIPStatus(String domain, boolean isAlive);

        String getUnusedIp(String domain, String usedIp);
    }

    private final BaseHttpStack stack;
    private final File cacheDir;
    private volatile b defaultIpListener;

    public k(Cache cache, Network network, int threads, BaseHttpStack stack, File cacheDir) {
        super(cache, network, threads);
        this.stack = stack;
        this.cacheDir = cacheDir;
    }

    public BaseHttpStack getStack() {
        return stack;
    }

    public void m(b listener) {
        defaultIpListener = listener;
    }

    public <T> Request<T> a(Request<T> request) {
        return add(request);
    }

    public void c(Object tag) {
        cancelAll(tag);
    }

    public a g() {
        final Cache cache = getCache();
        return new a() {
            @Override
            public long d() {
                return sizeOf(cacheDir);
            }

            @Override
            public Entry get(String key) {
                return cache.get(key);
            }

            @Override
            public void put(String key, Entry entry) {
                cache.put(key, entry);
            }

            @Override
            public void initialize() {
                cache.initialize();
            }

            @Override
            public void invalidate(String key, boolean fullExpire) {
                cache.invalidate(key, fullExpire);
            }

            @Override
            public void remove(String key) {
                cache.remove(key);
            }

            @Override
            public void clear() {
                cache.clear();
            }
        };
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }
}
