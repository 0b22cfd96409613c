package com.lanvenex.aiagent.base.log;

import android.os.SystemClock;

/**
 * Traces named points with the time since the process began, for AppStart timing in the log.
 */
public class AppStartTracer {
    private static final String TAG = "AppStartTracer";
    private static volatile long startTime = SystemClock.uptimeMillis();

    public static void trace(String name) {
        Logger2.debug(TAG, name + " +" + (SystemClock.uptimeMillis() - startTime) + "ms");
    }
}
