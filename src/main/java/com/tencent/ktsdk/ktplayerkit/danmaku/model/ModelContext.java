package com.tencent.ktsdk.ktplayerkit.danmaku.model;

import android.content.Context;

/**
 * The application context the danmaku items lay their text and images out with; the danmaku
 * engine sets it when it is created.
 */
public final class ModelContext {
    private static Context context;

    private ModelContext() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
