/*
 * Holds pending danmaku renderers in a priority queue mirrored in a hash set, with every method
 * synchronized on the pool. Producers add batches and wake waiting threads; a consumer blocks in
 * waitUntilAvailable until items exist, then takes them one at a time in priority order.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.utils;

import com.tencent.ktsdk.ktplayerkit.danmaku.model.DanmakuRenderer;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

public final class DanmakuPool {

    /**
     * Without a comparator the queue relies on DanmakuRenderer being Comparable; a non-comparable
     * element throws ClassCastException.
     */
    private PriorityQueue<DanmakuRenderer> sortedItems = new PriorityQueue<DanmakuRenderer>();

    private Set<DanmakuRenderer> itemSet = new HashSet<DanmakuRenderer>();


    public final synchronized void addItems(List<DanmakuRenderer> items) {
        sortedItems.addAll(items);
        itemSet.addAll(items);
        wakeWaiters();
    }


    public final synchronized void wakeWaiters() {
        notifyAll();
    }

    /**
     * Returns false at once if items are present. Otherwise blocks until some arrive and returns
     * true. An interrupt is logged, the interrupt flag is restored and waiting stops.
     */
    public final synchronized boolean waitUntilAvailable() {
        boolean result = false;

        if (sortedItems.size() != 0) {
            return result;
        }

        // The loop re-checks after each wake, so wakeWaiters on an empty pool or a spurious wakeup
        // keeps the thread waiting.
        while (sortedItems.size() == 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                DanmakuLog.logError("waitIfNeed error", e);
                Thread.currentThread().interrupt();
                break;
            }
        }

        if (sortedItems.size() != 0) {
            result = true;
        }

        return result;
    }

    public final synchronized void clearPool() {
        KTPlayerLog.info("KTPlayer-DM[DMLog]", "TVDanmakuPool clear size:" + sortedItems.size());
        sortedItems.clear();
        itemSet.clear();
    }

    public final synchronized DanmakuRenderer takeNext() {
        DanmakuRenderer next = sortedItems.poll();
        // On an empty pool poll returns null and removing null from the set changes nothing, so
        // the caller gets null.
        itemSet.remove(next);
        return next;
    }

}
