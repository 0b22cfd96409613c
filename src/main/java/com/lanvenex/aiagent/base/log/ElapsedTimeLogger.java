package com.lanvenex.aiagent.base.log;

import android.os.SystemClock;

/**
 * Logs how long a named step took on the current thread: start(name), then mark(name) when done.
 */
public class ElapsedTimeLogger {
    private static final String TAG = "ElapsedTime";
    private static final ThreadLocal<ElapsedTimeLogger> CURRENT = new ThreadLocal<ElapsedTimeLogger>() {
        @Override
        protected ElapsedTimeLogger initialValue() {
            return new ElapsedTimeLogger();
        }
    };
    private long startTime;
    private String startName;

    public static ElapsedTimeLogger current() {
        return CURRENT.get();
    }

    public void start(String name) {
        startName = name;
        startTime = SystemClock.uptimeMillis();
    }

    public void mark(String name) {
        Logger2.debug(TAG, name + " " + (SystemClock.uptimeMillis() - startTime) + "ms since " + startName);
    }
}
