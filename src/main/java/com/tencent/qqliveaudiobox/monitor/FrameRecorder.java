/*
 * Records a timestamp for each display frame into 900 preallocated FrameSample objects and hands
 * pending ranges to a FrameListener. start registers an inner callback with the FrameDispatcher
 * singleton; each callback goes through onFrame into recordFrame, which fills the next sample and
 * offers a batch through onFrameBatch once 600 frames are pending. stop unregisters and passes
 * what is still pending to onFrameReport. The pending range is the indices after lastReportedIndex
 * up to frameIndex.
 */
package com.tencent.qqliveaudiobox.monitor;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Frame数据记录
 */
public class FrameRecorder {
    /**
     * Samples are overwritten in place through set; the index keeps growing, while the pending
     * range is capped at 600, fewer than the 900 slots.
     */
    private final CircularList<FrameSample> frameBuffer;
    private final FrameRateCounter cpuSampler;
    private FrameListener listener;
    private boolean running = false;
    private boolean pendingStop = false;
    /**
     * Index of the newest recorded sample; -1 before any frame, so the first frame lands at index
     * 0.
     */
    private int frameIndex = -1;
    private int lastReportedIndex = -1;
    private long startNanos;
    private long startMillis;
    /**
     * True for the first frame after start, marking where a continuous run of samples begins;
     * trimming flags its first kept frame directly.
     */
    private boolean jankMarked;
    private FrameDispatcher.FrameListener frameCallback;

    public FrameRecorder() {
        final FrameSample[] buffer = new FrameSample[900];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = new FrameSample(0, 0, false, 0);
        }
        frameBuffer = new CircularList<>(buffer, 0, 900);
        cpuSampler = new FrameRateCounter();
    }

    /**
     * Despite the parameter names, onFrame passes the raw nanoTime, an estimated wall-clock time
     * in milliseconds and whole seconds since start; these become frameTime, durationNanos and
     * cpuTime.
     */
    private void recordFrame(long frameTime, long cost, long wallTime) {
        cpuSampler.onFrame(frameTime);
        FrameSample frameSample = frameBuffer.get(++frameIndex);
        frameSample.set(frameTime, cost, jankMarked, wallTime);
        jankMarked = false;
        // Example: from lastReportedIndex -1 the check first passes at frameIndex 599 and offers 0
        // to 599; if refused, the next frame makes the gap 601, so lastReportedIndex moves to 0
        // and sample 1 is flagged.
        if (frameIndex - lastReportedIndex >= 600 && listener != null) {
            // 未上报的帧超过600时，只保留最近600帧并标记起始帧
            if (lastReportedIndex < frameIndex - 600) {
                lastReportedIndex = frameIndex - 600;
                frameBuffer.get(lastReportedIndex + 1).jank = true;
            }
            // The end index is exclusive; only a true result marks the range reported, otherwise
            // it is offered again on the next frame.
            if (listener.onFrameBatch(frameBuffer, lastReportedIndex + 1, frameIndex + 1)) {
                lastReportedIndex = frameIndex;
            }
        }
    }

    private void onFrame() {
        final long nowNanos = System.nanoTime();
        // Wall time derived from the monotonic clock: 2.5e9 ns after a start at wall time T gives
        // T + 2500 ms, and the third argument becomes 2 seconds.
        long nowMillis = (nowNanos - startNanos) / 1000000L + startMillis;
        recordFrame(nowNanos, nowMillis, TimeUnit.NANOSECONDS.toSeconds(nowNanos - startNanos));
    }

    public boolean isRunning() {
        return running;
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    public void setRefreshRate(float refreshRate) {
        cpuSampler.setRefreshRate(refreshRate);
    }

    public void start() {
        if (running) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return;

        stop();

        startNanos = System.nanoTime();
        startMillis = System.currentTimeMillis();
        running = true;
        pendingStop = false;
        // Created once and reused, so the object added here is the one stop removes.
        if (frameCallback == null) {
            frameCallback = new FrameCallback();
        }
        FrameDispatcher.getInstance().addCallback(frameCallback);
        if (listener != null) listener.onStart();
        // Frames recorded before this start count as reported and never reach the listener.
        lastReportedIndex = frameIndex;
        jankMarked = true;
        cpuSampler.reset();
    }

    public void stop() {
        if (!running) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return;

        running = false;
        pendingStop = false;
        if (frameCallback != null) {
            FrameDispatcher.getInstance().removeCallback(frameCallback);
        }
        if (listener != null) {
            final List<FrameSample> frames;
            // An empty list is still delivered when no frame arrived since the last hand-off.
            if (frameIndex == lastReportedIndex) {
                frames = Collections.<FrameSample>emptyList();
            } else {
                boolean trimmed = lastReportedIndex < frameIndex - 600;
                if (trimmed) {
                    lastReportedIndex = frameIndex - 600;
                }
                // Same 600-frame cap as recordFrame; the first kept frame is flagged when older
                // frames were dropped.
                frames = frameBuffer.subList(lastReportedIndex + 1, frameIndex + 1);
                if (trimmed) {
                    frames.get(0).jank = true;
                }
            }
            listener.onFrameReport(frames);
        }
    }

    public interface FrameListener {

        /**
         * 返回：本批次数据是否已处理完，处理完则将其标记为已上报
         */
        boolean onFrameBatch(List<FrameSample> frames, int startIndex, int endIndex);

        void onFrameReport(List<FrameSample> frames);

        void onStart();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private class FrameCallback implements FrameDispatcher.FrameListener {
        /**
         * The dispatcher's timestamp is ignored; onFrame reads System.nanoTime itself.
         */
        @Override
        public void doFrame(long frameTimeNanos) {
            onFrame();
        }
    }

    public static class FrameSample {
        long frameTime;
        long durationNanos;
        boolean jank;
        long cpuTime;

        FrameSample(long frameTime, long durationNanos, boolean jank, long cpuTime) {
            this.frameTime = frameTime;
            this.durationNanos = durationNanos;
            this.jank = jank;
            this.cpuTime = cpuTime;
        }

        public void set(long frameTime, long durationNanos, boolean jank, long cpuTime) {
            this.frameTime = frameTime;
            this.durationNanos = durationNanos;
            this.jank = jank;
            this.cpuTime = cpuTime;
        }
    }
}
