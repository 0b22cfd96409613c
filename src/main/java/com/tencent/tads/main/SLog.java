/*
 * Static log facade. Each call reads the listener once into a local, so a concurrent
 * setOnLogListener cannot change it between the null check and the call. With no listener set, the
 * line goes to Android's Log.
 */
package com.tencent.tads.main;

import android.util.Log;

/**
 * The ad SDK's log hub: each line goes to the listener the host sets (the player kit sends it to
 * its own log), or to logcat while none is set.
 */
public final class SLog {

    public interface OnLogListener {
        void v(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable e);
    }

    /**
     * Volatile, so a listener set on one thread is seen by the threads that log; null means
     * logcat.
     */
    private static volatile OnLogListener listener;

    private SLog() {
    }

    /**
     * Passing null sends output back to logcat.
     */
    public static void setOnLogListener(OnLogListener onLogListener) {
        listener = onLogListener;
    }

    public static void v(String tag, String msg) {
        OnLogListener l = listener;
        // String.valueOf gives logcat the text "null" for a null message, while a listener
        // receives msg exactly as passed.
        if (l != null) l.v(tag, msg); else Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        OnLogListener l = listener;
        if (l != null) l.d(tag, msg); else Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        OnLogListener l = listener;
        if (l != null) l.i(tag, msg); else Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        OnLogListener l = listener;
        if (l != null) l.w(tag, msg); else Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        OnLogListener l = listener;
        if (l != null) l.e(tag, msg); else Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        OnLogListener l = listener;
        // The throwable reaches either target unchanged.
        if (l != null) l.e(tag, msg, e); else Log.e(tag, String.valueOf(msg), e);
    }
}
