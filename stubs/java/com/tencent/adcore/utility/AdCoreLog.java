// Stand-in for the AdCore SDK's logger (outside code, not served): every line goes to the ad
// SDK's log hub, com.tencent.tads.main.SLog, which hands it to the host's listener.
package com.tencent.adcore.utility;

import com.tencent.tads.main.SLog;

public class AdCoreLog {
    private static final String DEFAULT_TAG = "AdCore";

    public static void v(String msg) {
        SLog.v(DEFAULT_TAG, msg);
    }

    public static void v(String tag, String msg) {
        SLog.v(tag, msg);
    }

    public static void d(String msg) {
        SLog.d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        SLog.d(tag, msg);
    }

    public static void i(String msg) {
        SLog.i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        SLog.i(tag, msg);
    }

    public static void w(String msg) {
        SLog.w(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg) {
        SLog.w(tag, msg);
    }

    public static void e(String msg) {
        SLog.e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        SLog.e(tag, msg);
    }

    public static void e(String tag, Throwable t) {
        SLog.e(tag, String.valueOf(t), t);
    }

    public static void e(String tag, String msg, Throwable t) {
        SLog.e(tag, msg, t);
    }

    public static void info(String tag, String msg) {
        SLog.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        SLog.e(tag, msg);
    }

    public static boolean isDebug() {
        return AdCoreSetting.isAdLogEnabled();
    }

    /** Whether the debug panel shows the video info overlay. */
    public static boolean isVideoInfoOn;

    /** The SDK's test mode reads canned answers from files; this stand-in never enters it. */
    public static boolean isTestMode() {
        return false;
    }

    public static boolean isDevMode() {
        return isDebug();
    }
}
