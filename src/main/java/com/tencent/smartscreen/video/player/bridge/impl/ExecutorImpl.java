/*
 * Hands the player's task requests to the app's threads: computation and I/O work go to the shared
 * thread pools, and delayed tasks go to the main or worker handler.
 */
package com.tencent.smartscreen.video.player.bridge.impl;

import com.tencent.ktsdk.ktplayerkit.base.dependence.IExecutor;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.utils.HandlerUtils;

public class ExecutorImpl implements IExecutor {
    @Override
    public void doComputation(Runnable runnable) {
        ThreadPools.executeCompute(runnable);
    }

    @Override
    public void doIO(Runnable runnable) {
        ThreadPools.executeIo(runnable);
    }

    /**
     * The delay is in milliseconds, following Handler.postDelayed.
     */
    @Override
    public void postTaskOnUI(Runnable runnable, long delay) {
        HandlerUtils.getMainHandler().postDelayed(runnable, delay);
    }

    @Override
    public void postTaskOnWorker(Runnable runnable, long delay) {
        HandlerUtils.getWorkHandler().postDelayed(runnable, delay);
    }

    /**
     * removeCallbacks matches by Runnable instance, so callers must pass the same object they
     * posted. Every pending post of that instance is dropped.
     */
    @Override
    public void removeTaskOnUI(Runnable runnable) {
        HandlerUtils.getMainHandler().removeCallbacks(runnable);
    }

    @Override
    public void removeTaskOnWorker(Runnable runnable) {
        HandlerUtils.getWorkHandler().removeCallbacks(runnable);
    }
}
