/*
 * Forwards runnables to the work handler from HandlerUtils, so posting, delayed posting and
 * removal all act on that one handler's queue.
 */
package com.tencent.qqlivetv.base.tvid.utils;

import com.tencent.qqlivetv.base.utils.HandlerUtils;

public class MainThreadUtils {
    public static void post(Runnable runnable) {
        HandlerUtils.postToWork(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HandlerUtils.postToWorkDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        HandlerUtils.getWorkHandler().removeCallbacks(runnable);
    }
}
