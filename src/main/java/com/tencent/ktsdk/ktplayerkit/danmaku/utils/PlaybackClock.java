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
        offset += value;
        // The base is also moved, so time elapsed since the previous base is not carried over.
        // After resetTo(1000), 500 ms later, addOffset(200) gives now() = 1200.
        baseTime = SystemClock.elapsedRealtime();
    }
}
