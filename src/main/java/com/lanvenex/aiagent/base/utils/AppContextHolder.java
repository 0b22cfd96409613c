/*
 * Keeps one process-wide application Context in a static field. init must run before getAppContext
 * or getAppResources, which throw IllegalStateException until then.
 */
package com.lanvenex.aiagent.base.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Application Context 指针持有者
 */
public class AppContextHolder {

    private static Context appContext;

    public static Context getAppContext() {
        if (appContext == null) {
            throw new IllegalStateException("Must hold application context before calling get()");
        } else {
            return appContext;
        }
    }

    public static Resources getAppResources() {
        return getAppContext().getResources();
    }

    public static void init(Context applicationContext) {
        // Stores the application context of whatever is passed, so handing in an Activity does not
        // keep that Activity referenced.
        AppContextHolder.appContext = applicationContext.getApplicationContext();
    }

}
