/*
 * Sets both the Java priority and the Linux nice value of threads whose name matches an entry in
 * threadPriorityMap (3 for every listed name), either exactly or by the part before a separator.
 * adjustThreadPriorities enumerates threads into a shared static array and asks
 * computeThreadPriority for a target for each, where Integer.MIN_VALUE means leave the thread
 * alone. It then sets that priority, and for a HandlerThread it also posts a task that sets the
 * nice value. schedulePriorityRefresh starts a PriorityRefresher on OperatorHandler's handler,
 * which repeats the pass every 30 seconds.
 */
package com.tencent.qqliveaudiobox.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.LruCache;

import com.tencent.qqliveaudiobox.utils.OperatorHandler;

import java.util.HashMap;

public class ThreadPriorityManager {
    /**
     * Used only as a marker value stored in priorityCache and compared by identity; nothing
     * synchronizes on it.
     */
    private static final Object lock = new Object();
    private static final HashMap<String, Integer> threadPriorityMap = new HashMap<>();
    private static final char[] namePrefixSeparators = new char[]{' ', '_', '-', '#'};
    /**
     * Reused buffer for Thread.enumerate, which copies at most 200 threads of the caller's thread
     * group and its subgroups and drops the rest; each slot is nulled after use so no Thread stays
     * referenced between passes.
     */
    private static final Thread[] threads = new Thread[200];
    private static final LruCache<Long, Object> priorityCache = new LruCache<>(100);
    /**
     * Indexed by Java priority minus one, so priorities 1..10 map to nice values 19..-8; the
     * listed names all use 3, which gives nice 13.
     */
    private static final int[] nicePriorities = new int[]{19, 16, 13, 10, 0, -2, -4, -5, -6, -8};
    private static final PriorityRefresher refresher;

    static {
        String[] names = new String[]{"odk", "pool", "ExpiringMap", "OkHttp", "Okio", "CACHE_HIT", "Ad", "Ad_TASK_EXECUTOR",
                "Ad_LVIEW_EXECUTOR", "Ad_FODDER_EXECUTOR", "AdCoreReporterThreadPool", "AdCoreBackgroundWorkThreadPool", "AdCoreForegroundWorkThreadPool",
                "AdDaemon", "IO", "QAPM", "Thread", "httpdns_networkchanged", "BuglyThread", "player", "PLAYER", "PriorityExecutor", "TVK_CacheDispatcher",
                "TVK_NetworkDispatcher", "TVK-reportsyncThread", "TVK-ShareThreadPool", "TVK_SBufCk", "TVK_TimerTask", "TVKMemUpdate", "TVKThreadUtil", "beacon",
                "StartProjectinThread", "FileObserver", "DownloadFacadeHandlerThread"};
        for (String name : names) {
            threadPriorityMap.put(name, 3);
        }

        refresher = new PriorityRefresher();
    }

    /**
     * 调整所有线程的优先级
     */
    public static void adjustThreadPriorities() {
        int count;
        try {
            count = Thread.enumerate(threads);
        } catch (SecurityException e) {
            count = 0;
        }
        for (int i = 0; i < count; i++) {
            if (threads[i] != null) {
                int newPriority = computeThreadPriority(threads[i]);
                if (newPriority == Integer.MIN_VALUE) {
                    threads[i] = null;
                } else {
                    try {
                        threads[i].setPriority(newPriority);
                        if (threads[i] instanceof HandlerThread) {
                            // 调整thread的nice priority
                            HandlerThread thread = (HandlerThread) threads[i];
                            Handler h = new Handler(thread.getLooper());
                            // Process.setThreadPriority without a thread id applies to the calling
                            // thread, so the call is posted to the HandlerThread's own looper to
                            // change that thread's nice value.
                            h.post(() -> Process.setThreadPriority(mapNicePriority(newPriority)));
                        }
                    } catch (Exception ignored) {
                        // ignore
                    }
                    threads[i] = null;
                }
            }
        }
    }

    private static int mapNicePriority(int priority) {
        return nicePriorities[priority - 1];
    }

    private static int computeThreadPriority(Thread thread) {
        Object cache = priorityCache.get(thread.getId());
        // Ids marked here earlier had no exact name match; they are skipped on every later pass
        // until the LRU cache, capped at 100 entries, evicts them.
        if (cache == lock) {
            return Integer.MIN_VALUE;
        }
        String name = thread.getName();
        Integer priority = threadPriorityMap.get(name);
        if (priority != null) {
            if (thread.getPriority() == priority) {
                return Integer.MIN_VALUE;
            } else {
                return priority;
            }
        } else {
            // The id is marked before the prefix search, so a prefix-matched thread gets its
            // priority set only on this first pass. Example: "OkHttp Dispatcher" has no exact
            // entry, the part before its first space is "OkHttp", and that gives 3.
            priorityCache.put(thread.getId(), lock);
            char[] separators = namePrefixSeparators;
            for (char sep : separators) {
                int end = name.indexOf(sep);
                if (end != -1) {
                    priority = threadPriorityMap.get(name.substring(0, end));
                    if (priority != null) {
                        if (thread.getPriority() == priority) {
                            return Integer.MIN_VALUE;
                        }
                        return priority;
                    }
                }
            }
            return Integer.MIN_VALUE;
        }
    }

    public static void schedulePriorityRefresh() {
        OperatorHandler.getHandler().removeCallbacks(refresher);
        refresher.scheduled = true;
        OperatorHandler.getHandler().post(refresher);
    }

    private static class PriorityRefresher implements Runnable {
        boolean scheduled;

        private PriorityRefresher() {
        }

        @Override
        public void run() {
            adjustThreadPriorities();
            // Removing any queued copy before reposting keeps only one pending run, 30 seconds
            // later.
            if (scheduled) {
                OperatorHandler.getHandler().removeCallbacks(this);
                OperatorHandler.getHandler().postDelayed(this, 30 * 1000L);
            }
        }
    }
}
