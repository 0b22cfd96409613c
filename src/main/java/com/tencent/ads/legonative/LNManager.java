package com.tencent.ads.legonative;

import android.content.Context;

/** The native-layout (lego) module's start: it keeps the application context its loaders use. */
public class LNManager {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
