package com.lanvenex.aiagent.base.log;

import android.os.SystemClock;

/**
 * Traces named points with the time since the process began, for Perf timing in the log.
 */
public class PerfTracer {
    private static final String TAG = "PerfTracer";
    private static volatile long startTime = SystemClock.uptimeMillis();

    public static void trace(String name) {
        Logger2.debug(TAG, name + " +" + (SystemClock.uptimeMillis() - startTime) + "ms");
    }
}
