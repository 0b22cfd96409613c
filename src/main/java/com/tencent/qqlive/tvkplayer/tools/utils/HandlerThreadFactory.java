/*
 * Hands out started handler threads and winds them down, runs plugin work on one shared serial
 * executor, and posts runnables to the main looper, now or after a delay. post does the same as
 * postToMainThread.
 */
package com.tencent.qqlive.tvkplayer.tools.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The player's threads: a handler thread for each plugin that asks for one, one serial executor for
 * plugin work, and view changes posted to the main thread.
 */
public class HandlerThreadFactory {
    private static final HandlerThreadFactory INSTANCE = new HandlerThreadFactory();
    /**
     * With one thread, plugin tasks run one at a time in the order they were submitted; nothing in
     * this class shuts the thread down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "TVK-Plugin"));

    public static HandlerThreadFactory getInstance() {
        return INSTANCE;
    }

    public HandlerThread obtainHandlerThread() {
        HandlerThread thread = new HandlerThread("TVK-HandlerThread");
        thread.start();
        return thread;
    }

    public void recycle(HandlerThread thread, Handler handler) {
        if (handler != null) {
            // Pending messages are dropped first, because quitSafely would still deliver the ones
            // already due before the looper stops.
            handler.removeCallbacksAndMessages(null);
        }
        thread.quitSafely();
    }

    public void post(Runnable runnable) {
        postToMainThread(runnable);
    }

    public void postToMainThread(Runnable runnable) {
        // A new Handler on the main looper is made for each post, so there is no stored handler
        // whose callbacks could later be removed.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void postToMainThreadDelayed(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }

    public Executor getExecutor() {
        return executor;
    }
}
