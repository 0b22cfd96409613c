// Stand-in for the AdCore SDK's thread pools (outside code, not served): plain executors.
package com.tencent.adcore.utility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class WorkThreadManager {
    private static final WorkThreadManager INSTANCE = new WorkThreadManager();

    private ExecutorService lowPriorityExecutor = Executors.newSingleThreadExecutor(r -> daemon(r, "ad-low"));
    private final ExecutorService immediateExecutor = Executors.newCachedThreadPool(r -> daemon(r, "ad-immediate"));
    private final ScheduledThreadPoolExecutor scheduledExecutor = new ScheduledThreadPoolExecutor(1, r -> daemon(r, "ad-scheduled"));

    public static WorkThreadManager getInstance() {
        return INSTANCE;
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    public ExecutorService getLowPriorityExecutor() {
        return lowPriorityExecutor;
    }

    public ExecutorService getImmediateExecutor() {
        return immediateExecutor;
    }

    public ScheduledThreadPoolExecutor getScheduledExecutor() {
        return scheduledExecutor;
    }

    /** A task with a priority, the lower first where an executor orders its queue. */
    public abstract static class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
        private final int priority;

        public PriorityRunnable(int priority) {
            this.priority = priority;
        }

        @Override
        public int compareTo(PriorityRunnable other) {
            return Integer.compare(priority, other.priority);
        }
    }

    public ExecutorService getHighPriorityExecutor() {
        return immediateExecutor;
    }
}
