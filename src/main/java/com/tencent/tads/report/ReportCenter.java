package com.tencent.tads.report;

import com.tencent.adcore.utility.AdCoreLog;

/**
 * The ad SDK's report hub: errors and exceptions the SDK meets go through here to its log.
 */
public final class ReportCenter {
    private static final String TAG = "ReportCenter";
    private static final ReportCenter INSTANCE = new ReportCenter();

    public static ReportCenter getInstance() {
        return INSTANCE;
    }

    public void reportError(int errorCode, String message) {
        AdCoreLog.e(TAG, "error " + errorCode + ": " + message);
    }

    public void reportException(Throwable t, String message) {
        AdCoreLog.e(TAG, "exception: " + message, t);
    }
}
