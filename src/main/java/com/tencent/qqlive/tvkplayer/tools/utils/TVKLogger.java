/*
 * Sends each log line to the host's listener when TVKSDKMgr has one, and otherwise to logcat at
 * the same level. The listener is looked up on every call, so setting or clearing it takes effect
 * from the next line. The short names d, i, w and e, and printException, forward to debug, info,
 * warn and error, and a throwable is logged as its stack-trace text at error level.
 */
package com.tencent.qqlive.tvkplayer.tools.utils;

import android.util.Log;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

/**
 * 播放器日志: goes to the host's log listener (TVKSDKMgr.setOnLogListener), else to logcat.
 */
public class TVKLogger {

    public static void debug(String tag, String msg) {
        TVKSDKMgr.OnLogListener l = TVKSDKMgr.getOnLogListener();
        // The listener is read once into a local, so a listener cleared by another thread between
        // the check and the call cannot cause a null call.
        if (l != null) l.d(tag, msg); else Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        TVKSDKMgr.OnLogListener l = TVKSDKMgr.getOnLogListener();
        if (l != null) l.i(tag, msg); else Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        TVKSDKMgr.OnLogListener l = TVKSDKMgr.getOnLogListener();
        if (l != null) l.w(tag, msg); else Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        TVKSDKMgr.OnLogListener l = TVKSDKMgr.getOnLogListener();
        if (l != null) l.e(tag, msg); else Log.e(tag, msg);
    }

    public static void error(String tag, Throwable tr) {
        error(tag, Log.getStackTraceString(tr));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        error(tag, tr);
    }

    public static void printException(String tag, Throwable tr) {
        error(tag, tr);
    }

    public static void printException(String tag, Throwable tr, String msg) {
        // The message and the stack trace are joined by a newline into one error line; for example
        // "load" becomes "load", a line break, then the trace.
        error(tag, msg + "\n" + Log.getStackTraceString(tr));
    }

    public static void error(String tag, Throwable tr, String msg) {
        printException(tag, tr, msg);
    }
}
