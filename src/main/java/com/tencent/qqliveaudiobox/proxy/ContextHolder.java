package com.tencent.qqliveaudiobox.proxy;

import android.app.Application;
import android.content.Context;

/** Holds the application context for code that has none at hand; T names what the holder serves. */
public class ContextHolder<T> {
    private static Context context;

    public void init(Application application) {
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
