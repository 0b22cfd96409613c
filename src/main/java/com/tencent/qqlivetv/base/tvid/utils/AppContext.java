/*
 * Holds the id module's application context; setAppContext must run before any getAppContext call,
 * which otherwise throws.
 */
package com.tencent.qqlivetv.base.tvid.utils;

import android.content.Context;

/**
 * Provides access to the global application context for TVID.
 */
public class AppContext {
    private static Context appContext;

    public static Context getAppContext() {
        if (appContext == null) {
            throw new IllegalStateException("Must hold application context before calling get()");
        }
        return appContext;
    }

    public static void setAppContext(Context context) {
        // Keeps the application context rather than the passed one.
        appContext = context.getApplicationContext();
    }
}
