/*
 * Defines a start/stop detector for low frame rate, and a listener told when a low-frame-rate
 * period starts and ends.
 */
package com.lanvenex.tvagent.blockdetect;

/**
 * 帧率检测器
 */
public interface BlockDetector {

    /**
     * The calls come in pairs: after onLowFpsStart, an onLowFpsEnd follows once the rate recovers
     * or the detector stops.
     */
    interface BlockDetectListener {
        /**
         * 帧率低的开始
         */
        void onLowFpsStart();

        /**
         * 帧率低的结束
         */
        void onLowFpsEnd();
    }
    /**
     * 启动帧率检测
     * @return 帧率检测对象
     */
    BlockDetector start();

    /**
     * 停止帧率检测
     */
    void stop();
}
