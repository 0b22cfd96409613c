/*
 * Routes the id module's log calls to the Logger2 set through setLogger, or to android.util.Log
 * when none is set.
 */
package com.tencent.qqlivetv.base.tvid.utils;

import android.util.Log;

public class TvLog {
    /**
     * Null until setLogger is called; each call checks it then, so a logger set later takes effect
     * for the messages that follow.
     */
    private static Logger2 logger;

    public static void error(String tag, String message) {
        if (logger != null) {
            logger.error(tag, message);
        } else {
            Log.e(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (logger != null) {
            logger.info(tag, message);
        } else {
            Log.i(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (logger != null) {
            logger.warn(tag, message);
        } else {
            Log.w(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (logger != null) {
            logger.debug(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    /**
     * Passing null sends logging back to android.util.Log.
     */
    public static void setLogger(Logger2 instance) {
        logger = instance;
    }
}
