/*
 * Routes library log output through a replaceable Logger, which by default calls
 * android.util.Log.println with the given level and tag.
 */
package com.tencent.httpdns.utils;

import android.util.Log;

public class LoggerAdapter {

    public static Logger sDefaultLogger = new DefaultLogger();

    /**
     * Null is ignored and the current logger stays, so this setter never leaves sDefaultLogger
     * null.
     */
    public static void setDefaultLogger(Logger logger) {
        if (logger == null) {
            return;
        }
        sDefaultLogger = logger;
    }

    private static class DefaultLogger implements Logger {

        @Override
        public void log(int level, String tag, String msg) {
            Log.println(level, tag, msg);
        }
    }

    public interface Logger {

        void log(int level, String tag, String msg);
    }
}
