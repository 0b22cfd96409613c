/*
 * Measures the frame rate with Choreographer frame callbacks and tells a listener when the rate
 * falls below, or returns to, a threshold. doFrame re-posts itself on every vsync while running,
 * counts frames in windows of at least 250 ms, and passes each result to notifyFpsChange. start
 * and stop are handed to ThreadUtils.runOnUiThread, so all state changes go through the same
 * thread as the frame callbacks.
 */
package com.lanvenex.tvagent.blockdetect;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.view.Choreographer;

import com.lanvenex.aiagent.base.utils.DebugConfig;
import com.lanvenex.aiagent.base.utils.ThreadUtils;

/**
 * 主要作用是监控帧率,丢帧
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FrameRateMonitor implements BlockDetector, Choreographer.FrameCallback{
    private static final boolean DEBUG = DebugConfig.debugEnabled;
    private BlockDetectListener listener;
    private static final String TAG = "FrameRateMonitor";
    private long lastTimestampNs;
    private int frameCount;
    private boolean running;
    private int currentFps;
    private boolean lowFps;
    /**
     * The initializer is always overwritten by the constructor.
     */
    private int minFps = 30;

    /**
     * 构造函数，minFps为负数时使用30
     */
    public FrameRateMonitor(BlockDetectListener listener, int minFps) {
        this.listener = listener;
        // A minFps of 0 is kept. Since currentFps is never negative, low frame rate is then never
        // reported.
        this.minFps = minFps < 0 ? 30 : minFps;
    }

    /**
     * 低帧率状态变化时通知监听者
     */
    private void notifyFpsChange() {
        boolean tempLowFps = currentFps < minFps;
        // Only changes in state notify the listener, so many low windows in a row produce just one
        // onLowFpsStart.
        if (tempLowFps != lowFps) {
            lowFps = tempLowFps;
            BlockDetectListener curListener = listener;
            if (curListener != null) {
                if (tempLowFps) {
                    if(DEBUG) {
                        Log.d(TAG, "onLowFpsStart");
                    }
                    curListener.onLowFpsStart();
                } else {
                    if(DEBUG) {
                        Log.d(TAG, "onLowFpsEnd");
                    }
                    curListener.onLowFpsEnd();
                }
            }
        }
    }
    @Override
    public void doFrame(long frameTimeNanos) {
        // Zero marks a new measurement, so the first frame's time becomes the start of the window.
        if (lastTimestampNs == 0) {
            lastTimestampNs = frameTimeNanos;
        }
        frameCount++;
        long diff = frameTimeNanos - lastTimestampNs;
        // The window is 250,000,000 ns, which still fits in an int. Shorter gaps keep adding to
        // frameCount.
        if (diff >= 250 * 1_000_000) {
            // Uses a long multiplication to avoid int overflow. Example: 15 frames over
            // 250,000,000 ns gives 15 × 1,000,000,000 / 250,000,000 = 60 fps.
            currentFps = (int) (frameCount * 1000_000_000L / diff);
            if(DEBUG) {
                Log.d(TAG, "current frame rate: " + currentFps);
            }
            // The window restarts at this frame, and the counter is reset after the rate has been
            // computed from it.
            lastTimestampNs = frameTimeNanos;
            frameCount = 0;
            notifyFpsChange();
        }
        // count frames in the next Vsync
        if (running) {
            // Each callback fires only once, so it has to be posted again for every frame; it
            // stops once running is false.
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    @Override
    public FrameRateMonitor start() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The running check makes repeated start calls harmless, so only one callback
                // chain ever exists.
                if (!running) {
                    running = true;
                    // The counters are reset so that a restart does not mix in time from before
                    // the last stop.
                    lastTimestampNs = 0;
                    frameCount = 0;
                    Choreographer.getInstance().postFrameCallback(FrameRateMonitor.this);
                }
            }
        });
        return this;
    }

    @Override
    public void stop() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    // Removes any callback already posted. Clearing running also stops a doFrame
                    // that is already under way from posting again.
                    Choreographer.getInstance().removeFrameCallback(FrameRateMonitor.this);
                    running = false;
                }
                // Ends an open low-frame-rate period, so the listener always gets an end after a
                // start.
                if (lowFps && listener != null) {
                    if(DEBUG) {
                        Log.d(TAG, "onLowFpsEnd");
                    }
                    listener.onLowFpsEnd();
                }
                lowFps = false;
                // The listener is dropped for good. A later start still measures, but tells no
                // one.
                listener = null;
            }
        });
    }
}
