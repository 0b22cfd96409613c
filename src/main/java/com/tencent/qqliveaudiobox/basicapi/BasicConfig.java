/*
 * Process-wide holder for the application context and debug flag, filled in by init; before init,
 * getContext returns null and isDebuggable returns true.
 */
package com.tencent.qqliveaudiobox.basicapi;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.tencent.qqlive.utils.AppContext;

/**
 * 基础配置项
 */

public class BasicConfig {
    private static boolean sDebuggable = true;

    private static Context sContext;

    @SuppressWarnings("unused")
    private static Application sApplication;

    public static Context getContext() {
        return sContext;
    }

    public static void init(Application application, boolean isDebug, int versionCode, String versionName) {
        sContext = application.getApplicationContext();
        // A null context throws only when isDebug is true; otherwise it is logged and init carries
        // on, leaving getContext null.
        if (sContext == null) {
            if (isDebug) {
                throw new IllegalStateException("BasicConfig context can't be null");
            } else {
                Log.e("BasicConfig", "context can't be null");
            }
        }

        // 是否是调试模式
        sDebuggable = isDebug;
        sApplication = application;

        // Also passes the same values to the qqlive utils AppContext.
        AppContext.init(application, isDebug, versionCode, versionName);
    }

    public static boolean isChannelPreloadDisabled() {
        return false;
    }

    public static boolean isDebuggable() {
        return sDebuggable;
    }
}
