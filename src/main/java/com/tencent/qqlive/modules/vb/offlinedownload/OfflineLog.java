/*
 * Routes every log call to the logger injected with setLogger, or to android.util.Log while none
 * is set. Each tag gets the "[KtOffline]" prefix.
 */
package com.tencent.qqlive.modules.vb.offlinedownload;

import android.util.Log;

import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadLog;

public class OfflineLog {

    /**
     * Read on every call, so setting null later falls back to android.util.Log again.
     */
    private static IVBDownloadLog logger;

    public static void setLogger(IVBDownloadLog log) {
        logger = log;
    }

    /**
     * Tag "Proxy" is logged as "[KtOffline]Proxy".
     */
    public static void debug(String tag, String str) {
        if (logger != null) {
            logger.d("[KtOffline]" + tag, str);
        } else {
            Log.d("[KtOffline]" + tag, str);
        }
    }

    public static void verbose(String tag, String str) {
        if (logger != null) {
            logger.v("[KtOffline]" + tag, str);
        } else {
            Log.v("[KtOffline]" + tag, str);
        }
    }

    public static void info(String tag, String str) {
        if (logger != null) {
            logger.i("[KtOffline]" + tag, str);
        } else {
            Log.i("[KtOffline]" + tag, str);
        }
    }

    public static void warn(String tag, String str) {
        if (logger != null) {
            logger.w("[KtOffline]" + tag, str);
        } else {
            Log.w("[KtOffline]" + tag, str);
        }
    }

    public static void error(String tag, String str) {
        if (logger != null) {
            // The third argument is null because no throwable is taken here.
            logger.e("[KtOffline]" + tag, str, null);
        } else {
            Log.e("[KtOffline]" + tag, str);
        }
    }

}
