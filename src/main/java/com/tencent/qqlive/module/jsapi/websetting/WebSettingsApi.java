/*
 * Engine-neutral set of WebView settings calls, implemented by SysWebSettings for the platform
 * engine and MttWebSettings for the smtt SDK, each forwarding to its own settings object.
 */
package com.tencent.qqlive.module.jsapi.websetting;

/**
 * The type parameters stand for the settings class and its nested enum types, which differ by
 * engine. Each implementation binds them to its engine's WebSettings and that class's ZoomDensity,
 * LayoutAlgorithm, PluginState and RenderPriority.
 */
public interface WebSettingsApi<WebSetting, ZoomDensity, LayoutAlgorithm, PluginState, RenderPriority> {
    public void setLayoutAlgorithm(LayoutAlgorithm layoutAlgorithm);

    public String getUserAgentString();

    public void setAllowFileAccess(boolean allowFileAccess);

    public void setAllowFileAccessFromFileURLs(boolean allow);

    public void setAllowUniversalAccessFromFileURLs(boolean allow);

    public void setAppCacheEnabled(boolean flag);

    public void setAppCacheMaxSize(long appCacheMaxSize);

    public void setAppCachePath(String appCachePath);

    public void setBuiltInZoomControls(boolean enabled);

    public void setCacheMode(int mode);

    public void setDatabaseEnabled(boolean flag);

    public void setDatabasePath(String databasePath);

    public void setDisplayZoomControls(boolean enabled);

    public void setDomStorageEnabled(boolean flag);

    public void setGeolocationDatabasePath(String databasePath);

    public void setGeolocationEnabled(boolean flag);

    public void setJavaScriptEnabled(boolean flag);

    public void setLoadWithOverviewMode(boolean overview);

    public void setSupportMultipleWindows(boolean support);

    public void setSupportZoom(boolean support);

    public void setTextZoom(int textZoom);

    public void setUseWideViewPort(boolean use);

    public void setUserAgentString(String ua);
}
