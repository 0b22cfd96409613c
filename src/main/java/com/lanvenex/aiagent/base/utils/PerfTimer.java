/*
 * Measures time between checkpoints on the elapsedRealtime clock and passes each result to a
 * caller-supplied LogSink. The constructor starts the clock, and each logElapsed logs the time
 * since the previous checkpoint and makes now the new one.
 */
package com.lanvenex.aiagent.base.utils;

import android.os.SystemClock;

public class PerfTimer {

    private LogSink logger;
    private String tag;

    private long lastTimestamp;

    public PerfTimer(String tag, LogSink logger) {
        this.tag = tag;
        this.logger = logger;
        reset();
    }

    /**
     * Each timer starts at its own construction time, and all of them share the same tag and sink.
     */
    public static PerfTimer[] createTimers(String tag, int size, LogSink logger) {
        PerfTimer[] timers = new PerfTimer[size];
        for (int i = 0; i < size; i++) {
            timers[i] = new PerfTimer(tag, logger);
        }
        return timers;
    }

    public long reset() {
        return lastTimestamp = SystemClock.elapsedRealtime();
    }

    public long logElapsed(String message) {
        long ts = SystemClock.elapsedRealtime();
        // Example: reset at 1000 ms and logElapsed("step") at 1250 logs "step take millis: 250"
        // and returns 1250, which starts the next interval.
        long duration = ts - lastTimestamp;
        lastTimestamp = ts;
        logger.log(tag, message + " take millis: " + duration);
        return ts;
    }

    public interface LogSink {
        void log(String tag, String msg);
    }
}
