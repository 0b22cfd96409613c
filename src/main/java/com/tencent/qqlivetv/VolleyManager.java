/*
 * Process-wide singleton that builds a request queue, an image loader and an AppEngine once and
 * hands them out, plus synchronized slots for the interrupt listener, url replacer and SSL time
 * checker. init or initWithOptions must run before getInstance, which throws a RuntimeException
 * otherwise. Later init calls only log and keep the first instance with its original options. The
 * constructor picks one of two queue factories from its flag, then builds the image loader and
 * AppEngine over that same queue, so all three share one queue.
 */
package com.tencent.qqlivetv;

import android.content.Context;

import com.lanvenex.tencent.volley.k;
import com.lanvenex.tencent.volley.o;
import com.lanvenex.tencent.volley.toolbox.q;
import com.tencent.qqlive.core.AppEngine;

public class VolleyManager {

    /**
     * Shared with the image loader; setCacheSize changes this same object after construction.
     */
    private com.lanvenex.tencent.volley.toolbox.b cacheConfig;

    private AppEngine appEngine;

    private k requestQueue;

    private com.lanvenex.tencent.volley.toolbox.h imageLoader;

    /**
     * Assigned only in initWithOptions under the class lock and never reset.
     */
    private static VolleyManager instance;

    private String flavor;

    private InterruptListener interruptListener = null;

    private UrlReplacer urlReplacer = null;

    private SslTimeChecker sslTimeChecker = null;

    private VolleyManager(Context context, int cacheType, boolean tvWifiDataStore, OfflineParams offlineParams,
                          boolean offlineEnabled, String flavor) {
        this.flavor = flavor;

        // init's oldCache argument arrives here as tvWifiDataStore; true calls q.c, which takes no
        // cacheType, so cacheType is used only on the other path.
        if (tvWifiDataStore) {
            requestQueue = q.c(context, offlineParams, offlineEnabled);
        } else {
            requestQueue = q.a(context, cacheType, offlineParams, offlineEnabled);
        }

        cacheConfig = new com.lanvenex.tencent.volley.toolbox.b();
        // 默认分配5M缓存
        cacheConfig.m(5 * 1024);

        // Built after cacheConfig so the loader receives the 5 * 1024 = 5120 setting.
        imageLoader = new com.lanvenex.tencent.volley.toolbox.h(requestQueue, cacheConfig);
        appEngine = new AppEngine(requestQueue);
    }

    public static synchronized VolleyManager getInstance() {
        VolleyManager instance = VolleyManager.instance;
        if (instance == null) {
            // The message names initVolley, but the entry points are init and initWithOptions.
            throw new RuntimeException("please call initVolley before use it!");
        }
        return instance;
    }

    public static synchronized void init(Context context, int cacheType, boolean oldCache, OfflineParams volleyParas) {
        // Fixes offlineEnabled to false and flavor to null, so getFlavor returns null after this
        // path.
        initWithOptions(context, cacheType, oldCache, volleyParas, false, null);
    }

    public static synchronized void initWithOptions(Context context, int cacheType, boolean oldCache,
                                                    OfflineParams volleyParas, boolean offlineEnabled,
                                                    String flavor) {
        if (instance == null) {
            // The application context is passed down rather than the caller's, so a short-lived
            // caller context is not handed to the singleton's objects.
            instance = new VolleyManager(context.getApplicationContext(), cacheType, oldCache, volleyParas,
                    offlineEnabled, flavor);
        } else {
            o.e("GlobalManager", "has allready init!!");
        }
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    public void clearImageCache() {
        com.lanvenex.tencent.volley.toolbox.h imageLoader = this.imageLoader;
        if (imageLoader != null) {
            // If the loader has no cache object, nothing is cleared and no error is raised.
            com.lanvenex.tencent.volley.toolbox.h.e cache = imageLoader.i();
            if (cache != null) {
                cache.clearCache();
            }
        }
    }

    public AppEngine getAppEngine() {
        AppEngine appEngine = this.appEngine;
        if (appEngine == null) {
            throw new IllegalStateException("AppEngine not initialized");
        }
        return appEngine;
    }

    public com.lanvenex.tencent.volley.toolbox.h getImageLoader() {
        com.lanvenex.tencent.volley.toolbox.h imageLoader = this.imageLoader;
        if (imageLoader == null) {
            throw new IllegalStateException("ImageLoader not initialized");
        }
        return imageLoader;
    }

    /**
     * The listener, replacer and checker accessors all share the instance lock, so a value set on
     * one thread is seen by later gets on any other.
     */
    public synchronized InterruptListener getInterruptListener() {
        return interruptListener;
    }

    public k getRequestQueue() {
        k requestQueue = this.requestQueue;
        if (requestQueue == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        }
        return requestQueue;
    }

    public String getFlavor() {
        return flavor;
    }

    public synchronized SslTimeChecker getSslTimeChecker() {
        return sslTimeChecker;
    }

    public synchronized UrlReplacer getUrlReplacer() {
        return urlReplacer;
    }

    // 缓存大小(MB)
    public void setCacheSize(int maxSize) {
        // The argument is scaled by 1024 like the constructor's default: setCacheSize(10) passes
        // 10240 to m. Values are not checked, and anything above 2097151 overflows int in the
        // multiplication.
        com.lanvenex.tencent.volley.toolbox.b cacheConfig = this.cacheConfig;
        if (cacheConfig != null) {
            cacheConfig.m(maxSize * 1024);
        }
    }

    public synchronized void setInterruptListener(InterruptListener listener) {
        interruptListener = listener;
    }

    public synchronized void setSslTimeChecker(SslTimeChecker checker) {
        sslTimeChecker = checker;
    }

    public synchronized void setUrlReplacer(UrlReplacer replacer) {
        urlReplacer = replacer;
    }
}
