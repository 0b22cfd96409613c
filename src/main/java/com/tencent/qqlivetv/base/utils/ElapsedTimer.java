package com.tencent.qqlivetv.base.utils;

import android.os.SystemClock;

/**
 * Measures the time since the last reset and hands it to a log callback.
 */
public class ElapsedTimer {
    public interface LogCallback {
        void log(String tag, String msg);
    }

    private final String tag;
    private final LogCallback callback;
    private long start = SystemClock.elapsedRealtime();

    public ElapsedTimer(String tag, LogCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public long reset() {
        start = SystemClock.elapsedRealtime();
        return start;
    }

    public void logElapsed(String msg) {
        callback.log(tag, msg + (SystemClock.elapsedRealtime() - start) + "ms");
    }
}
