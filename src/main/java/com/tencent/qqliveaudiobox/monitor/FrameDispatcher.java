/*
 * Drives a set of frame listeners from a single Choreographer callback that reposts itself every
 * frame while any listener is registered. Adding a listener schedules the callback; once the list
 * empties, the next frame stops reposting and clears the scheduled flag so a later add starts it
 * again.
 */
package com.tencent.qqliveaudiobox.monitor;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.lanvenex.utils.log.AppLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(16)
public class FrameDispatcher {
    // retries scheduling while no Choreographer is available
    private static final Runnable frameFallback = () -> getInstance().scheduleFrame();
    private final List<FrameListener> callbacks = new CopyOnWriteArrayList<>();
    private final List<FrameListener> pendingCallbacks = new CopyOnWriteArrayList<>();
    private static FrameDispatcher instance;

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long l) {
                dispatchFrame(l);
            }
    };

    private Choreographer choreographer;
    private Handler handler;
    private boolean scheduled;

    /**
     * Returns null when Choreographer.getInstance throws NullPointerException, which sends
     * scheduleFrame to the handler retry.
     */
    public static Choreographer getChoreographer() {
        try {
            return Choreographer.getInstance();
        } catch (NullPointerException npe) {
            AppLog.errorWithTrace("Choreographer", "getIntstance failed!", npe);
        }
        return null;
    }

    public static FrameDispatcher getInstance() {
        return instance != null ? instance : (instance = new FrameDispatcher());
    }

    public void addCallback(FrameListener callback) {
        ensureReady();
        callbacks.add(callback);
        scheduleFrame();
    }

    void dispatchFrame(long frameTimeNanos) {
        // Listeners are copied before iterating, so one removed during this frame is still called
        // now and one added takes part from the next frame.
        pendingCallbacks.addAll(callbacks);
        for (FrameListener item : pendingCallbacks) {
            if (item != null) {
                item.doFrame(frameTimeNanos);
            }
        }
        pendingCallbacks.clear();
        if (!callbacks.isEmpty()) {
            choreographer.postFrameCallback(frameCallback);
        } else {
            scheduled = false;
        }

    }

    public void removeCallback(FrameListener callback) {
        ensureReady();
        if (!callbacks.isEmpty()) {
            callbacks.remove(callback);
        }
    }

    /**
     * Choreographer.getInstance returns the calling thread's instance, so the thread that first
     * schedules successfully decides where frames arrive. Without a Choreographer it retries every
     * 200 ms on the main looper; removing the earlier retry first keeps at most one queued.
     */
    void scheduleFrame() {
        if (choreographer == null)
            choreographer = getChoreographer();
        if (!scheduled) {
            if (choreographer != null) {
                choreographer.postFrameCallback(frameCallback);
                scheduled = true;
            } else {
                if (handler == null)
                    handler = new Handler(Looper.getMainLooper());
                handler.removeCallbacks(frameFallback);
                handler.postDelayed(frameFallback, 200);
            }
        }
    }

    @TargetApi(16)
    public static interface FrameListener {
        void doFrame(long frameTimeNanos);
    }

    private void ensureReady() {
    }
}
