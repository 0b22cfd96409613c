package com.lanvenex.utils.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mars.xlog.XLogger;
import com.tencent.mars.xlog.Xlog;

/**
 * This is a static front for xlog. File output starts only after init. Logcat output needs both
 * release mode and setLogcatEnabled(true).
 */
public class AppLog {
    private static int level = 2;
    private static boolean logcatEnabled = false;
    private static boolean releaseMode = false;
    private static boolean initialized = false;

    /**
     * Logcat output only happens in release mode, so a debug build prints nothing to logcat
     * through this class.
     */
    private static boolean canPrintLogcat() {
        return releaseMode && logcatEnabled;
    }

    public static void flush(boolean z) {
        if (initialized) {
            XLogger.appenderFlush(z);
        }
    }

    /**
     * Returns 0 when the message reaches xlog. Returns -1 when it is filtered out or init has not
     * run.
     */
    public static int debug(String str, String str2) {
        int i = -1;
        if (canPrintLogcat()) {
            Log.d(str, str2);
        }
        if (isLoggable(1)) {
            i = 0;
            XLogger.d(str, str2);
        }
        return i;
    }

    public static int error(String str, String str2) {
        int i = -1;
        if (canPrintLogcat()) {
            Log.e(str, str2);
        }
        if (isLoggable(4)) {
            i = 0;
            XLogger.e(str, str2);
        }
        return i;
    }

    public static int errorWithTrace(String str, String str2, Throwable th) {
        return error(str, str2 + "\n" + Log.getStackTraceString(th));
    }

    public static int errorWithException(String str, Throwable th) {
        return error(str, Log.getStackTraceString(th));
    }

    public static void setLogcatEnabled(boolean z) {
        logcatEnabled = z;
    }

    public static int info(String str, String str2) {
        int i = -1;
        if (canPrintLogcat()) {
            Log.i(str, str2);
        }
        if (isLoggable(2)) {
            i = 0;
            XLogger.i(str, str2);
        }
        return i;
    }

    public static boolean isDebugBuild() {
        return !releaseMode;
    }

    /**
     * Levels as used here are 0 verbose, 1 debug, 2 info, 3 warn and 4 error. With level 2,
     * verbose and debug are dropped.
     */
    public static boolean isLoggable(int i) {
        return initialized && level <= i;
    }

    public static void logException(Throwable th) {
        if (canPrintLogcat()) {
            Log.e("KTSDKError", Log.getStackTraceString(th));
        }
        if (th != null) {
            th.printStackTrace();
        }
    }

    /**
     * Before init the call is ignored but still returns 0.
     */
    public static int setLevel(int i) {
        if (initialized) {
            level = i;
            XLogger.setLevel(i, true);
        }
        return 0;
    }

    public static void setReleaseMode(boolean z) {
        releaseMode = z;
    }

    public static int verbose(String str, String str2) {
        int i = -1;
        if (canPrintLogcat()) {
            Log.v(str, str2);
        }
        if (isLoggable(0)) {
            i = 0;
            XLogger.v(str, str2);
        }
        return i;
    }

    public static int warn(String str, String str2) {
        int i = -1;
        if (canPrintLogcat()) {
            Log.w(str, str2);
        }
        if (isLoggable(3)) {
            i = 0;
            XLogger.w(str, str2);
        }
        return i;
    }

    /**
     * z is the debug flag, and releaseMode is set to its inverse. A repeat call or an empty path
     * returns before the appender opens. In that case file logging stays off.
     */
    public static void init(Context context, String str, String str2, String str3, boolean z, int i, int i2) {
        if (initialized) {
            Log.d("TVCommonLog", "initLog isLogInitialize=true");
            return;
        }
        if (TextUtils.isEmpty(str)) {
            Log.d("TVCommonLog", "path is empty");
            return;
        }
        releaseMode = !z;
        Log.d("TVCommonLog", "initLog. path = " + str + ",isDebug=" + z);
        // A debug build keeps debug messages and up. A release build starts at info.
        if (isDebugBuild()) {
            level = 1;
            Xlog.appenderOpenProxy(1, 0, true, str2, str, "log", i, i2);
        } else {
            level = 2;
            Xlog.appenderOpenProxy(2, 0, false, str2, str, "log", i, i2);
        }
        XLogger.setLogImp(new Xlog());
        // This must be set before the receiver exists, because flush does nothing until
        // initialized is true.
        initialized = true;
        IntentFilter intentFilter = new IntentFilter("com.lanvenex.video.TVCommonLog.flushlog");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppLog.info("TVCommonLog", "flushlog Receiver.");
                AppLog.flush(true);
            }
        }, intentFilter);
    }
}
