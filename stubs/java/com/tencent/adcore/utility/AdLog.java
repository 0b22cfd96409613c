// Stand-in for the AdCore SDK's second logger (outside code, not served): writes through AdCoreLog
// while enabled, and keeps the developer and test modes the debug panel shows.
package com.tencent.adcore.utility;

public class AdLog {
    public static boolean enable = true;
    private static boolean devMode;
    private static boolean testMode;

    public static boolean isLogEnable() {
        return enable;
    }

    public static boolean getDevMode() {
        return devMode;
    }

    public static boolean isDevMode() {
        return devMode && enable;
    }

    public static boolean getTestMode() {
        return testMode;
    }

    public static boolean isTestMode() {
        return testMode && enable;
    }

    public static void d(String tag, String msg) {
        if (enable) {
            AdCoreLog.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (enable) {
            AdCoreLog.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (enable) {
            AdCoreLog.w(tag, msg);
        }
    }

    public static void e(String msg) {
        AdCoreLog.e(msg);
    }

    public static void e(String tag, String msg) {
        AdCoreLog.e(tag, msg);
    }
}
