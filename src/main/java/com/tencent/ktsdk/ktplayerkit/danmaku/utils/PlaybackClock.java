package com.tencent.ktsdk.ktplayerkit.danmaku.utils;

import android.os.SystemClock;

public class PlaybackClock {

    public long offset;

    private long baseTime;

    private static volatile PlaybackClock instance;

    public static PlaybackClock getInstance() {
        if (instance == null) {
            synchronized (PlaybackClock.class) {
                if (instance == null) {
                    instance = new PlaybackClock();
                }
            }
        }
        return instance;
    }

    public final synchronized void resetTo(long newOffset) {
        offset = newOffset;
        baseTime = SystemClock.elapsedRealtime();
    }


    public final synchronized long now() {
        // Offset plus elapsed time since the last rebase. For example, resetTo(5000) followed by
        // 2000 ms gives 7000.
        return SystemClock.elapsedRealtime() - baseTime + offset;
    }

    public final synchronized void addOffset(long value) {
        long current = SystemClock.elapsedRealtime();
        offset += value + (current - baseTime);
        // The base is also moved, and time elapsed since the previous base is folded into the offset.
        // After resetTo(1000), 500 ms later, addOffset(200) gives now() = 1700.
        baseTime = current;
    }
}
