/*
 * Turns frame timestamps into a plain and a weighted frame rate and a running total of jank time.
 * onFrame counts lost frames from the gap to the previous frame at the set refresh rate; longer
 * drops weigh more in the weighted rate.
 */
package com.tencent.qqliveaudiobox.monitor;

import java.util.Arrays;

public class FrameRateCounter {
    // weight per number of lost frames
    private static final float[] frameWeightTable = new float[180];
    private static final int[] steps = { 0, 1, 3, 6, 12, 30, 60, 120, 179 };
    private static final int tableSize = frameWeightTable.length;

    static {
        frameWeightTable[0] = 1f;
        for (int i = 0, len = steps.length - 1; i < len; i++) {
            for(int j = steps[i]; j++ < steps[i + 1];) {
                frameWeightTable[j] = i + 1;
            }
        }
    }

    private long lastFrameTimeNanos;
    private long frameCount;
    private float expectedFrames;
    private float weightedExpectedFrames;
    private float jankDuration;

    private final float[] recentFrameIntervals = new float[] { 0.0166f, 0.0166f, 0.0166f };
    private float frameIntervalSeconds = 1 / 60f;
    private boolean frameTimingEnabled; 

    public void reset() {
        lastFrameTimeNanos = 0;
        frameCount = 0;
        expectedFrames = weightedExpectedFrames = 0;
        jankDuration = 0;
        Arrays.fill(recentFrameIntervals, frameIntervalSeconds);
    }

    public float getJankDuration() {
        return jankDuration;
    }
    
    public float getFrameRate() {
        return frameCount / expectedFrames;
    }

    public float getWeightedFrameRate() {
        return frameCount / weightedExpectedFrames;
    }

    public void onFrame(long frameTimeNanos) {
        float frameIntervalTime = 0;
        // The first frame, or the first after setFrameTimingEnabled(true), has no interval and
        // counts as one expected frame.
        if (frameTimingEnabled || lastFrameTimeNanos == 0) {
            frameTimingEnabled = false;
        } else {
            frameIntervalTime = (frameTimeNanos - lastFrameTimeNanos) / 1e9f;
        }

        lastFrameTimeNanos = frameTimeNanos;
        ++frameCount;

        // Example at 60 Hz: a 0.075 s gap spans 4 intervals, so 3 lost frames; expected frames
        // grow by 4 and weighted ones by 2 × 3 + 1 = 7.
        long lostFrames = Math.max((long) (frameIntervalTime / frameIntervalSeconds) - 1,
                0);
        expectedFrames += lostFrames + 1;
        weightedExpectedFrames += (lostFrames >= tableSize ? frameWeightTable[tableSize - 1]
                        : frameWeightTable[(int) lostFrames]) * lostFrames + 1;
        
        if(frameIntervalTime > 0) {
            // A gap above twice the mean of the last three gaps counts as jank, e.g. over 0.0332 s
            // when those are all 0.0166 s.
            if(frameIntervalTime > (recentFrameIntervals[0] + recentFrameIntervals[1] + recentFrameIntervals[2])/3*2) {
                jankDuration += frameIntervalTime;
            }
            recentFrameIntervals[0] = recentFrameIntervals[1];
            recentFrameIntervals[1] = recentFrameIntervals[2];
            recentFrameIntervals[2] = frameIntervalTime;
        }
    }

    public void setRefreshRate(float refreshRate) {
        frameIntervalSeconds = 1.0f / refreshRate;
        Arrays.fill(recentFrameIntervals, frameIntervalSeconds);
    }

    public void setFrameTimingEnabled(boolean enabled) {
        frameTimingEnabled = enabled;
    }
}
