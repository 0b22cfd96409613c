/*
 * Picks the BlockDetector that can run on this device's API level.
 */
package com.lanvenex.tvagent.blockdetect;

import android.os.Build;

/**
 *  创建BlockDetector工厂
 */
public class BlockDetectorFactory {
    public static BlockDetector create(BlockDetector.BlockDetectListener listener, int minFps) {
        // Choreographer frame callbacks need API 16 (JELLY_BEAN). Older devices get a detector
        // that does nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return new FrameRateMonitor(listener, minFps);
        }
        return new NoOpBlockDetector();
    }
}
