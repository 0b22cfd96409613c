package com.lanvenex.aiagent.base.log;

import android.util.Log;

/**
 * The agent's log: writes to the appender the host set, else to android.util.Log.
 */
public class Logger2 {
    private static volatile LogAppender appender;

    public static void setAppender(LogAppender logAppender) {
        appender = logAppender;
    }

    public static boolean isDebug() {
        LogAppender a = appender;
        return a != null && a.isDebug();
    }

    public static int verbose(String tag, String msg) {
        LogAppender a = appender;
        return a != null ? a.v(tag, msg) : Log.v(tag, String.valueOf(msg));
    }

    public static int debug(String tag, String msg) {
        LogAppender a = appender;
        return a != null ? a.d(tag, msg) : Log.d(tag, String.valueOf(msg));
    }

    public static int info(String tag, String msg) {
        LogAppender a = appender;
        return a != null ? a.i(tag, msg) : Log.i(tag, String.valueOf(msg));
    }

    public static int warn(String tag, String msg) {
        LogAppender a = appender;
        return a != null ? a.w(tag, msg) : Log.w(tag, String.valueOf(msg));
    }

    public static int error(String tag, String msg) {
        LogAppender a = appender;
        return a != null ? a.e(tag, msg) : Log.e(tag, String.valueOf(msg));
    }

    public static int errorThrowable(String tag, Throwable throwable) {
        LogAppender a = appender;
        return a != null ? a.e(tag, throwable) : Log.e(tag, "", throwable);
    }

    public static int errorWithThrowable(String tag, String msg, Throwable throwable) {
        LogAppender a = appender;
        return a != null ? a.e(tag, msg, throwable) : Log.e(tag, String.valueOf(msg), throwable);
    }

    public static void printStackTrace(Throwable throwable) {
        LogAppender a = appender;
        if (a != null) {
            a.printStackTrace(throwable);
        } else if (throwable != null) {
            Log.e("Logger2", "", throwable);
        }
    }

    public static void appenderFlush(boolean force) {
        LogAppender a = appender;
        if (a != null) {
            a.appenderFlush(force);
        }
    }
}
