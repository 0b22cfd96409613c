/*
 * Static logging facade that forwards calls to the ILog taken from SdkDependence when the class
 * loads. The short and alternate names (v, d, i, c, log, w, warning, e, exception) each delegate
 * to one of the full-name methods verbose, debug, info, warn or error. Those pass tag, message and
 * throwable through unchanged and return the int that ILog returns.
 */
package com.tencent.ktsdk.ktplayerkit.utils;

import com.tencent.ktsdk.ktplayerkit.base.dependence.ILog;
import com.tencent.ktsdk.ktplayerkit.base.dependence.SdkDependence;

public final class KTPlayerLog {
    /**
     * Fetched once in the static initialiser, so a different ILog that SdkDependence supplies
     * later is not picked up here.
     */
    private static final ILog log = SdkDependence.log();

    public static int verbose(String tag, String info) {
        return log.v(tag, info);
    }

    public static int debug(String tag, String info) {
        return log.d(tag, info);
    }

    public static int info(String tag, String info) {
        return log.i(tag, info);
    }

    public static int warn(String tag, String info) {
        return log.w(tag, info);
    }

    public static int error(String tag, String info) {
        return log.e(tag, info);
    }

    public static int error(String tag, Throwable tr) {
        return log.e(tag, tr);
    }

    public static int error(String tag, String info, Throwable tr) {
        return log.e(tag, info, tr);
    }

    public static int v(String tag, String info) {
        return verbose(tag, info);
    }

    public static int d(String tag, String info) {
        return debug(tag, info);
    }

    public static int i(String tag, String info) {
        return info(tag, info);
    }

    /**
     * Plain informational lines (the danmaku and listener logs use it).
     */
    public static int c(String tag, String info) {
        return info(tag, info);
    }

    /**
     * log, c and i all end at info level.
     */
    public static int log(String tag, String info) {
        return info(tag, info);
    }

    public static int w(String tag, String info) {
        return warn(tag, info);
    }

    public static int warning(String tag, String info) {
        return warn(tag, info);
    }

    /**
     * e and exception end at error level; the three-argument forms keep the throwable.
     */
    public static int e(String tag, String info) {
        return error(tag, info);
    }

    public static int e(String tag, String info, Throwable tr) {
        return error(tag, info, tr);
    }

    public static int exception(String tag, String info, Throwable tr) {
        return error(tag, info, tr);
    }
}
