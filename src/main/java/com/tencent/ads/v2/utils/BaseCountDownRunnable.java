package com.tencent.ads.v2.utils;

/**
 * The ad countdown's loop on its own thread: started once, then a tick every 100 ms until stopped.
 */
public abstract class BaseCountDownRunnable implements Runnable {
    private static final long TICK_MS = 100;
    private volatile boolean stopped;

    protected abstract void onStarted();

    protected abstract void onTick();

    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        onStarted();
        while (!stopped) {
            onTick();
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
