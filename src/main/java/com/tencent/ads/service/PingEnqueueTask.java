/*
 * Adds one report event to the PingFailureCache queue, unless the event is null or PingFilter says
 * to skip it. All queue work runs under a lock on the PingFailureCache class. A full queue is
 * emptied, together with its persisted preferences, before the new event is offered, saved and
 * flushed.
 */
package com.tencent.ads.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.qqliveaudiobox.hook.MMKVPoolManager;
import com.tencent.smartscreen.video.config.item.HookSpConfig;

class PingEnqueueTask implements Runnable {
    final PingFailureCache queue;
    final ReportEvent pingItem;

    PingEnqueueTask(PingFailureCache pingFailureCache, ReportEvent event) {
        queue = pingFailureCache;
        pingItem = event;
    }

    /**
     * Opens named preferences through MMKVPoolManager, passing HookSpConfig's isSupportHookSp
     * flag, or true when there is no config data.
     */
    public static SharedPreferences getHookedSharedPreferences(
            Context context, String name, int mode) {
        HookSpConfig config = HookSpConfig.getData();
        return MMKVPoolManager.obtainSharedPreferences(name, mode, (config != null) ? config.isSupportHookSp : true);
    }

    @Override
    public void run() {
        if (pingItem != null && !com.tencent.adcore.network.PingFilter.shouldSkip(pingItem)) {
            synchronized (PingFailureCache.class) {
                if (queue.pendingPings != null) {
                    // 防止队列过大
                    if (queue.pendingPings.size() >= AdConfig.getInstance().getPingCacheLimit()) {
                        // The cache's preferences are opened here only when a reset is needed.
                        if (queue.prefs == null) {
                            queue.prefs = getHookedSharedPreferences(AdCoreUtils.CONTEXT,
                                    "ads.ping.persistence.fail.new",
                                    Context.MODE_PRIVATE);
                        }
                        // At the limit, every persisted and queued event is dropped, not just the
                        // oldest. With a limit of 50 and 50 queued, the queue ends up holding only
                        // this event; commit writes synchronously before the in-memory clear.
                        queue.prefs.edit().clear().commit();
                        queue.pendingPings.clear();
                    }
                    queue.pendingPings.offer(pingItem);
                    queue.saveEvent(pingItem);
                    queue.flush();
                }
            }
        }
    }
}
