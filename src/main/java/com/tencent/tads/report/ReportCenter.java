package com.tencent.tads.report;

import com.tencent.adcore.utility.AdCoreLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad SDK's report hub: errors and exceptions the SDK meets go through here to its log.
 */
public final class ReportCenter {
    private static final String TAG = "ReportCenter";
    private static final ReportCenter INSTANCE = new ReportCenter();

    private final List<String> pending = new ArrayList<>();

    public static ReportCenter getInstance() {
        return INSTANCE;
    }

    public void reportError(int errorCode, String message) {
        AdCoreLog.e(TAG, "error " + errorCode + ": " + message);
    }

    public void reportException(Throwable t, String message) {
        AdCoreLog.e(TAG, "exception: " + message, t);
    }

    /** Queues one report: its code, its parameters (keys and values pair up) and the select id. */
    public synchronized void report(int code, String[] keys, String[] values, String selectId) {
        StringBuilder line = new StringBuilder("code=").append(code);
        for (int i = 0; keys != null && values != null && i < Math.min(keys.length, values.length); i++) {
            line.append('&').append(keys[i]).append('=').append(values[i]);
        }
        if (selectId != null) {
            line.append("&selectid=").append(selectId);
        }
        pending.add(line.toString());
    }

    /** Writes the queued reports to the log and empties the queue. */
    public synchronized void flush() {
        for (String line : pending) {
            AdCoreLog.i(TAG, "report " + line);
        }
        pending.clear();
    }

    public void report(int code) {
        report(code, null, null, null);
    }

    public void reportEvent(int code, String[] keys, String[] values) {
        report(code, keys, values, null);
    }
}
