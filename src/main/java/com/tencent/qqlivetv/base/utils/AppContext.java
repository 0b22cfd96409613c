package com.tencent.qqlivetv.base.utils;

import android.content.Context;

/**
 * Holds the application context for the base libraries and the video SDK.
 */
public class AppContext {
    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        Context app = ctx == null ? null : ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }
}
