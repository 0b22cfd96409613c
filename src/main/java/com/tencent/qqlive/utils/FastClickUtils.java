/*
 * Reports a repeated click: isFastClick records each call's time per source class and returns true
 * when the same class called less than 500 ms before.
 */
package com.tencent.qqlive.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class FastClickUtils {
    private static final long MIN_INTERVAL_MS = 500;
    private static final Map<Class<?>, Long> LAST_CLICKS = new HashMap<>();

    public static synchronized boolean isFastClick(Class<?> source) {
        long now = SystemClock.elapsedRealtime();
        // put stores now even for a rejected click and returns the previous time, so calls at 0,
        // 400 and 800 ms give false, true, true.
        Long last = LAST_CLICKS.put(source, now);
        return last != null && now - last < MIN_INTERVAL_MS;
    }
}
