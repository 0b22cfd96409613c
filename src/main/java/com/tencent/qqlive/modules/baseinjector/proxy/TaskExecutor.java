package com.tencent.qqlive.modules.baseinjector.proxy;

/**
 * Runs work now or after a delay, off the caller's stack.
 */
public interface TaskExecutor {
    void execute(Runnable runnable);

    void postDelayed(Runnable runnable, long delayMillis);
}
