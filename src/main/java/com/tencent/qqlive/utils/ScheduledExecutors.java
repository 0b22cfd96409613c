/*
 * Lazily creates one shared four-thread scheduled executor, which setScheduledExecutor can
 * replace. The volatile field and the second check inside the class lock stop racing first callers
 * from building two pools. CPU_COUNT is read once, when the class loads.
 */
package com.tencent.qqlive.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ScheduledExecutors {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static volatile ScheduledExecutorService scheduledExecutor = null;
    private static volatile ExecutorService executor = null;

    public static ScheduledExecutorService getScheduledExecutor() {
        if (null == scheduledExecutor) {
            synchronized (ScheduledExecutors.class) {
                if (null == scheduledExecutor) {
                    scheduledExecutor = Executors.newScheduledThreadPool(4);
                }
            }
        }
        return scheduledExecutor;
    }

    /**
     * The previous executor is not shut down here. Passing null makes the next
     * getScheduledExecutor build a fresh four-thread pool.
     */
    public synchronized static void setScheduledExecutor(ScheduledExecutorService executor) {
        ScheduledExecutors.scheduledExecutor = executor;
    }


}
