/*
 * Adapter that exposes the platform android.webkit.WebSettings through WebSettingsApi by
 * forwarding each call to the wrapped instance, so callers can configure either engine through one
 * interface. A few setters are gated on API level and do nothing below it.
 */
package com.tencent.qqlive.module.jsapi.websetting;

import android.os.Build;
import android.webkit.WebSettings;

public class SysWebSettings implements
        WebSettingsApi<WebSettings, WebSettings.ZoomDensity, WebSettings.LayoutAlgorithm, WebSettings.PluginState, WebSettings.RenderPriority> {
    private WebSettings settings;

    /**
     * The wrapped settings are not checked for null; a null makes every later call throw
     * NullPointerException.
     */
    public SysWebSettings(WebSettings settings) {
        this.settings = settings;
    }

    @Override
    public void setLayoutAlgorithm(WebSettings.LayoutAlgorithm l) {
        settings.setLayoutAlgorithm(l);
    }

    @Override
    public boolean equals(Object obj) {
        // Two wrappers are equal when their wrapped settings are equal. Any other object is
        // compared straight against the wrapped settings, so a wrapper can equal the raw settings
        // it holds.
        if (obj instanceof SysWebSettings) {
            return settings.equals(((SysWebSettings) obj).settings);
        }
        return settings.equals(obj);
    }

    @Override
    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    @Override
    public int hashCode() {
        // Hashes the wrapped settings to match equals, so wrappers around the same settings hash
        // alike.
        return settings.hashCode();
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean allow) {
        // Below Jelly Bean (API 16) the call is ignored and the WebView keeps its current value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(allow);
        }
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean allow) {
        // Uses the same API 16 gate as setAllowFileAccessFromFileURLs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(allow);
        }
    }

    @Override
    public void setAppCacheEnabled(boolean flag) {
        settings.setAppCacheEnabled(flag);
    }

    @Override
    public void setAppCacheMaxSize(long appCacheMaxSize) {
        settings.setAppCacheMaxSize(appCacheMaxSize);
    }

    @Override
    public void setAppCachePath(String appCachePath) {
        settings.setAppCachePath(appCachePath);
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }

    @Override
    public void setCacheMode(int mode) {
        // mode is passed through unchecked; the wrapped settings decide what it means.
        settings.setCacheMode(mode);
    }

    @Override
    public void setDatabaseEnabled(boolean flag) {
        settings.setDatabaseEnabled(flag);
    }

    @Override
    public void setDatabasePath(String databasePath) {
        settings.setDatabasePath(databasePath);
    }

    @Override
    public void setDisplayZoomControls(boolean enabled) {
        settings.setDisplayZoomControls(enabled);
    }

    @Override
    public void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }

    @Override
    public void setGeolocationDatabasePath(String databasePath) {
        settings.setGeolocationDatabasePath(databasePath);
    }

    @Override
    public void setGeolocationEnabled(boolean flag) {
        settings.setGeolocationEnabled(flag);
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    @Override
    public void setSupportMultipleWindows(boolean support) {
        settings.setSupportMultipleWindows(support);
    }

    @Override
    public void setSupportZoom(boolean support) {
        settings.setSupportZoom(support);
    }

    @Override
    public void setTextZoom(int textZoom) {
        // Below Ice Cream Sandwich (API 14) the text zoom is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            settings.setTextZoom(textZoom);
        }
    }

    @Override
    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    @Override
    public void setUserAgentString(String ua) {
        // Pairs with getUserAgentString, which reads the value back from the same wrapped
        // settings.
        settings.setUserAgentString(ua);
    }

    @Override
    public String toString() {
        // Delegates, so the text describes the wrapped settings, not this wrapper.
        return settings.toString();
    }
}
