/*
 * Carries one frame-rate sample (rate, window length, longest gap between two frames, the rate
 * that gap implies, and wall-clock time) and keeps spare instances in a lock-guarded singly linked
 * free list. obtain() pops a record from that list or allocates a new one. recycle() zeroes the
 * fields and pushes the record back, unless ten records are already pooled.
 */
package com.tencent.qqlive.tvkplayer.tools.surfacefps;

public class FrameStatsRecord {

    public float fps;           /* delta frams / delta duration  */
    public long durationMs;     /* delta duration , milliseconds  */
    public long maxFrameIntervalMs; /* max two frame in delta duration, milliseconds */
    public float jankFps;       /* cal by the max two frame, 1000/maxFrameIntervalMs , milliseconds */
    public long timestampMs;    /* timestamp, milliseconds  */

    private static final Object sPoolLock = new Object();
    private static FrameStatsRecord sPool;
    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 10;
    /**
     * Link to the next free record; obtain() clears it, so a record in use never points into the
     * pool.
     */
    private FrameStatsRecord nextInPool;

    public static FrameStatsRecord obtain() {
        synchronized (sPoolLock) {
            if (sPool != null) {
                FrameStatsRecord result = sPool;
                sPool = sPool.nextInPool;
                result.nextInPool = null;
                sPoolSize -= 1;
                return result;
            }
        }
        return new FrameStatsRecord();
    }

    public void recycle() {
        this.fps = 0;
        this.durationMs = 0;
        this.maxFrameIntervalMs = 0;
        this.jankFps = 0;
        this.timestampMs = 0;
        synchronized (sPoolLock) {
            if (sPoolSize < MAX_POOL_SIZE) {
                this.nextInPool = sPool;
                sPool = this;
                sPoolSize += 1;
            }
        }
    }
}
