/* Stand-in for the Mars xlog facade (com.tencent.mars.xlog.XLogger): lines at or above the level go to the log implementation set with setLogImp. */
package com.tencent.mars.xlog;

public class XLogger {
    /** Levels: 0 verbose, 1 debug, 2 info, 3 warn, 4 error. */
    public interface LogImp {
        void log(int level, String tag, String msg);

        void appenderFlush(boolean isSync);
    }

    private static volatile LogImp logImp;
    private static volatile int level = 0;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void setLevel(int newLevel, boolean jni) {
        level = newLevel;
    }

    public static void appenderFlush(boolean isSync) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderFlush(isSync);
        }
    }

    private static void log(int lineLevel, String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null && lineLevel >= level) {
            imp.log(lineLevel, tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        log(0, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(1, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(2, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(3, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(4, tag, msg);
    }
}
