/*
 * Holds the single static WebViewCallbacks through which the web-view code reaches app services,
 * and sets up the X5 kernel environment. setCallbacks must run before getCallbacks, which throws a
 * RuntimeException while no callbacks are set. initTbs turns on the speedy class loader setting in
 * QbSdk, starts the X5 environment on the application with no callback, and sets the TBS download
 * retry interval to 1800 seconds.
 */
package com.tencent.qqliveaudiobox.webview.webclient;

import android.app.Application;

import com.tencent.qqliveaudiobox.basicapi.BasicApplication;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;

import java.util.HashMap;

public class WebViewModule {
    private static WebViewCallbacks callbacks;

    public static void initTbs(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);

        Application app = BasicApplication.getInstance();
        QbSdk.initX5Environment(app, null);
        TbsDownloader.setRetryIntervalInSeconds(app, 1800);
    }

    public static WebViewCallbacks getCallbacks() {
        if (callbacks == null) {
            throw new RuntimeException("you must call WebViewModule at first");
        }
        return callbacks;
    }

    public static void setCallbacks(WebViewCallbacks callbacks) {
        WebViewModule.callbacks = callbacks;
    }

    public interface WebViewCallbacks {
        boolean isLoggedIn();

        String getLoginCookie();

        void setGuid(String guid);

        void setWebViewUse(boolean isUse);

        void setX5Use(boolean isUse);


        String getGuid();

        String getOmgId();

    }
}
