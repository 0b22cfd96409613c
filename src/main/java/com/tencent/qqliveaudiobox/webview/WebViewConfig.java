/*
 * Connects the web-view module to app services. registerWebClientCallbacks installs WebViewModule
 * callbacks that answer login, cookie, guid and omg-id queries from LoginProvider, AccountManager,
 * VideoServiceLocator and ProxyLocator. The same callbacks store the kernel flags that web views
 * report into two boolean key-value settings. It must run before anything calls
 * WebViewModule.getCallbacks(), which throws while no callbacks are set. initWebKernel only
 * forwards to WebViewModule.initTbs.
 */
package com.tencent.qqliveaudiobox.webview;

import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.kv.config.BooleanKvConfig;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.proxy.ProxyInfo;
import com.tencent.qqliveaudiobox.proxy.ProxyLocator;
import com.tencent.qqliveaudiobox.webview.webclient.WebViewModule;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

public class WebViewConfig {

    /**
     * Both flags default to false until a web view reports its kernel through setX5Use or
     * setWebViewUse.
     */
    public static BooleanKvConfig useX5Kv = new BooleanKvConfig("kv_h5_is_x5_use", false);
    public static BooleanKvConfig useWebViewKv = new BooleanKvConfig("kv_h5_is_webview_use", false);

    public static void initWebKernel(){
        WebViewModule.initTbs();
    }

    /**
     * Filled by setGuid, which H5BaseView calls when a page-started message carries a String;
     * getGuid below asks the video service instead of reading this field.
     */
    public static String cachedGuid = "";

    public static void registerWebClientCallbacks(){
        WebViewModule.setCallbacks(new WebViewModule.WebViewCallbacks() {
            @Override
            public boolean isLoggedIn() {
                return LoginProvider.getDelegate().isLogin();
            }

            @Override
            public String getLoginCookie() {
                return AccountManager.getInstance().getLoginCookie();
            }

            @Override
            public void setGuid(String guid) {
                cachedGuid = guid;
            }

            @Override
            public void setWebViewUse(boolean isUse) {
                useWebViewKv.setValue(isUse);
            }

            @Override
            public void setX5Use(boolean isUse) {
                useX5Kv.setValue(isUse);
            }

            @Override
            public String getGuid() {
                return VideoServiceLocator.getInstance().getGuid();
            }

            @Override
            public String getOmgId() {
                return ProxyLocator.getInstance(ProxyInfo.class).getOmgId();
            }
        });
    }

}
