/*
 * Provides a static logging facade over the Mars xlog file appender, with an optional Logcat echo.
 * init opens the appender once, picks the starting level and registers a broadcast receiver that
 * flushes on request. Until init succeeds, every level check fails and nothing reaches xlog. Each
 * level method writes to xlog when its priority, 0 verbose through 4 error, is at or above level,
 * and returns 0 in that case or -1 otherwise.
 */
package com.lanvenex.utils.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mars.xlog.XLogger;
import com.tencent.mars.xlog.Xlog;

public class AppLog {
    /**
     * Starts at 2, but it has no effect before init because isLoggable also requires initialized.
     */
    private static int level = 2;
    private static boolean logcatEnabled = false;
    private static boolean releaseMode = false;
    private static boolean initialized = false;

    /**
     * Echoes to Logcat only when release mode and the logcat flag are both on. In debug mode this
     * path never prints, whatever setLogcatEnabled was given.
     */
    private static boolean canPrintLogcat() {
        return releaseMode && logcatEnabled;
    }

    public static void flush(boolean isSync) {
        if (initialized) {
            XLogger.appenderFlush(isSync);
        }
    }

    public static int debug(String tag, String msg) {
        int i = -1;
        if (canPrintLogcat()) {
            Log.d(tag, msg);
        }
        // With the release level of 2, debug fails the check because 2 <= 1 is false, so it
        // returns -1 and writes nothing to xlog.
        if (isLoggable(1)) {
            i = 0;
            XLogger.d(tag, msg);
        }
        return i;
    }

    public static int error(String tag, String msg) {
        int i = -1;
        if (canPrintLogcat()) {
            Log.e(tag, msg);
        }
        if (isLoggable(4)) {
            i = 0;
            XLogger.e(tag, msg);
        }
        return i;
    }

    public static int errorWithTrace(String tag, String msg, Throwable throwable) {
        // The throwable's stack trace is appended after a newline and goes through error, so it
        // obeys the same level and init checks.
        return error(tag, msg + "\n" + Log.getStackTraceString(throwable));
    }

    public static int errorWithException(String tag, Throwable throwable) {
        return error(tag, Log.getStackTraceString(throwable));
    }

    public static void setLogcatEnabled(boolean enabled) {
        logcatEnabled = enabled;
    }

    public static int info(String tag, String msg) {
        int i = -1;
        if (canPrintLogcat()) {
            Log.i(tag, msg);
        }
        if (isLoggable(2)) {
            i = 0;
            XLogger.i(tag, msg);
        }
        return i;
    }

    /**
     * Reads releaseMode, which setReleaseMode can change after init; the appender and level chosen
     * at init stay as they were.
     */
    public static boolean isDebugBuild() {
        return !releaseMode;
    }

    public static boolean isLoggable(int priority) {
        return initialized && level <= priority;
    }

    /**
     * Bypasses xlog and the level entirely: Logcat under a fixed tag when echo is allowed, plus
     * printStackTrace for a non-null throwable.
     */
    public static void logException(Throwable throwable) {
        if (canPrintLogcat()) {
            Log.e("KTSDKError", Log.getStackTraceString(throwable));
        }
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }

    /**
     * Before init the new level is dropped silently. The return value is 0 whether or not it was
     * applied.
     */
    public static int setLevel(int newLevel) {
        if (initialized) {
            level = newLevel;
            XLogger.setLevel(newLevel, true);
        }
        return 0;
    }

    public static void setReleaseMode(boolean isRelease) {
        releaseMode = isRelease;
    }

    public static int verbose(String tag, String msg) {
        int i = -1;
        if (canPrintLogcat()) {
            Log.v(tag, msg);
        }
        if (isLoggable(0)) {
            i = 0;
            XLogger.v(tag, msg);
        }
        return i;
    }

    public static int warn(String tag, String msg) {
        int i = -1;
        if (canPrintLogcat()) {
            Log.w(tag, msg);
        }
        if (isLoggable(3)) {
            i = 0;
            XLogger.w(tag, msg);
        }
        return i;
    }

    /**
     * isDebug is the debug flag, and releaseMode is set to its inverse. A repeat call or an empty path
     * returns before the appender opens. In that case file logging stays off.
     */
    public static void init(Context context, String path, String str2, String str3, boolean isDebug, int i, int i2) {
        if (initialized) {
            Log.d("TVCommonLog", "initLog isLogInitialize=true");
            return;
        }
        if (TextUtils.isEmpty(path)) {
            Log.d("TVCommonLog", "path is empty");
            return;
        }
        releaseMode = !isDebug;
        Log.d("TVCommonLog", "initLog. path = " + path + ",isDebug=" + isDebug);
        // Debug mode records from level 1 (debug) upward and release mode from 2 (info). The same
        // number goes to both the static level and the appender.
        if (isDebugBuild()) {
            level = 1;
            Xlog.appenderOpenProxy(1, 0, true, str2, path, "log", i, i2);
        } else {
            level = 2;
            Xlog.appenderOpenProxy(2, 0, false, str2, path, "log", i, i2);
        }
        XLogger.setLogImp(new Xlog());
        // Set only after the appender is open and the implementation installed, so level methods
        // called earlier return -1.
        initialized = true;
        IntentFilter intentFilter = new IntentFilter("com.lanvenex.video.TVCommonLog.flushlog");
        // A broadcast with this action forces a synchronous flush, so buffered log lines reach the
        // file without waiting for the appender.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppLog.info("TVCommonLog", "flushlog Receiver.");
                AppLog.flush(true);
            }
        }, intentFilter);
    }
}
