// Stand-in for the AdCore SDK's cookie store (outside code, not served): one in-memory cookie
// manager for the ad requests of this process.
package com.tencent.adcore.service;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

public class AdCoreCookieManager {
    private static final AdCoreCookieManager INSTANCE = new AdCoreCookieManager();
    private CookieManager cookieManager;

    public static AdCoreCookieManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (cookieManager == null) {
            cookieManager = new CookieManager();
        }
    }

    public synchronized CookieManager getCookieManager() {
        return cookieManager;
    }

    public synchronized void clearCookies() {
        if (cookieManager != null) {
            cookieManager.getCookieStore().removeAll();
        }
    }

    public synchronized List<HttpCookie> getCookies(URI uri) {
        init();
        return cookieManager.getCookieStore().get(uri);
    }

    /** Keeps the cookie a "Set-Cookie"-style "url;cookie" string names for its URL. */
    public synchronized void setCookie(String url) {
        init();
        int split = url.indexOf(';');
        if (split > 0) {
            URI uri = URI.create(url.substring(0, split));
            for (HttpCookie cookie : HttpCookie.parse(url.substring(split + 1))) {
                cookieManager.getCookieStore().add(uri, cookie);
            }
        }
    }

    public synchronized String getCookie(URI uri) {
        StringBuilder sb = new StringBuilder();
        for (HttpCookie cookie : getCookies(uri)) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        return sb.toString();
    }
}
