package com.tencent.qqlive.module.jsapi;

import android.util.Log;

/** Log output of the web container's JS bridge. */
public final class JsApiLog {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
