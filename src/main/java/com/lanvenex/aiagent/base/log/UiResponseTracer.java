package com.lanvenex.aiagent.base.log;

import android.os.SystemClock;

/**
 * Traces named points with the time since the last start(), for UiResponse timing in the log.
 */
public class UiResponseTracer {
    private static final String TAG = "UiResponseTracer";
    private static volatile long startTime = SystemClock.uptimeMillis();

    public static void start(String name) {
        startTime = SystemClock.uptimeMillis();
        Logger2.debug(TAG, name + " start");
    }

    public static void trace(String name) {
        Logger2.debug(TAG, name + " +" + (SystemClock.uptimeMillis() - startTime) + "ms");
    }
}
