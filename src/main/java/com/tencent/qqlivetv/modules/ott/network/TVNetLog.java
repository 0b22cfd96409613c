/*
 * Sends network-module log calls to a listener set by init or, when none is set, to
 * android.util.Log. Each level returns 0 once the message is passed on. Only debug output depends
 * on the DEBUG flag, which init also sets.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.util.Log;

public class TVNetLog {

    private static ITVLogListener mListener;
    public static boolean DEBUG = false;
    public static String TAG = "NetWork";
    public static final int NOT_SUPPORT = -1;

    public static void init(ITVLogListener listener, boolean enable) {
        DEBUG = enable;
        mListener = listener;
    }

    public static int v(String tag, String msg) {

        if (mListener != null) {
            mListener.v(tag, msg);
        } else {
            android.util.Log.v(tag, msg);
        }

        return 0;
    }

    /**
     * While DEBUG is false nothing is logged and NOT_SUPPORT is returned, so a caller can tell the
     * message was dropped rather than delivered.
     */
    public static int d(String tag, String msg) {
        if (!DEBUG) {
            return NOT_SUPPORT;
        }
        if (mListener != null) {
            mListener.d(tag, msg);
        } else {
            android.util.Log.d(tag, msg);
        }

        return 0;
    }

    public static int i(String tag, String msg) {
        if (mListener != null) {
            mListener.i(tag, msg);
        } else {
            android.util.Log.i(tag, msg);
        }

        return 0;
    }

    public static int w(String tag, String msg) {
        if (mListener != null) {
            mListener.w(tag, msg);
        } else {
            android.util.Log.w(tag, msg);
        }

        return 0;
    }

    public static int e(String tag, String msg) {
        if (mListener != null) {
            mListener.e(tag, msg);
        } else {
            android.util.Log.e(tag, msg);
        }

        return 0;
    }

    /**
     * Appends the stack trace to the message after a newline and goes through the two-argument e,
     * so the listener and the fallback both get one combined string.
     */
    public static int e(String tag, String msg, Throwable tr) {
        return e(tag,msg+ '\n'+android.util.Log.getStackTraceString(tr));
    }

    public static ITVLogListener getListener() {
        return mListener;
    }
}
