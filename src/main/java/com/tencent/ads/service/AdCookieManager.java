/*
 * Lazily created singleton around the shared AdCoreCookieManager. init initializes the core
 * manager and keeps a reference to its CookieManager, while clearing, reading and setting cookies
 * each delegate straight to the core singleton.
 */
package com.tencent.ads.service;

import com.tencent.adcore.service.AdCoreCookieManager;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

public class AdCookieManager {

    private static final String TAG = "AdCookie";

    private CookieManager cookieManager = null;

    public static AdCookieManager getInstance() {
        return AdCookieManagerHolder.instance;
    }

    /**
     * The JVM initializes this holder class only when getInstance first touches it, so the single
     * instance is created lazily without explicit locking.
     */
    private static class AdCookieManagerHolder {
        private static AdCookieManager instance = new AdCookieManager();
    }
   
    public void init() {
        AdCoreCookieManager.getInstance().init();
        if (cookieManager == null) {
            synchronized (this) {
                // Double-checked so that concurrent init calls capture the core CookieManager only
                // once; every call still runs the core init first.
                if (cookieManager == null) {
                    cookieManager = AdCoreCookieManager.getInstance().getCookieManager();
                }
            }
        }
    }

    public synchronized void clear() {
        AdCoreCookieManager.getInstance().clearCookies();
    }

    public synchronized List<HttpCookie> getCookies(URI uri) {
        return AdCoreCookieManager.getInstance().getCookies(uri);
    }

    public void setCookie(String url) {
        AdCoreCookieManager.getInstance().setCookie(url);
    }
    
    public String getCookie(URI uri){
        return AdCoreCookieManager.getInstance().getCookie(uri);
    }
}
