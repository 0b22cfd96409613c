/*
 * Stand-in for the DataTong report SDK's player hook (a vendor reporting SDK that no registry
 * serves): called members only. It counts the player events it is shown, per kind, and sends
 * nothing anywhere.
 */
package com.tencent.qqlive.module.videoreport.dtreport.video.playback;

import com.tencent.thumbplayer.api.common.TPError;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.player.ITPPlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ReportThumbPlayer {
    private static final ReportThumbPlayer INSTANCE = new ReportThumbPlayer();
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();

    public static ReportThumbPlayer getInstance() {
        return INSTANCE;
    }

    private void count(String event) {
        counts.computeIfAbsent(event, k -> new AtomicInteger()).incrementAndGet();
    }

    public int getCount(String event) {
        AtomicInteger count = counts.get(event);
        return count == null ? 0 : count.get();
    }

    public void onPrepared(ITPPlayer player) {
        count("prepared");
    }

    public void onCompletion(ITPPlayer player) {
        count("completion");
    }

    public void onInfo(ITPPlayer player, int what, TPOnInfoParam param) {
        count("info");
    }

    public void onError(ITPPlayer player, TPError error) {
        count("error");
    }
}
