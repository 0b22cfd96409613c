package com.tencent.qqlive.modules.baseinjector.proxy;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs work on one background thread, used until the app hands in its own executor.
 */
public class DefaultTaskExecutor implements TaskExecutor {
    private Handler handler;

    private synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("injector-tasks");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    @Override
    public void execute(Runnable runnable) {
        handler().post(runnable);
    }

    @Override
    public void postDelayed(Runnable runnable, long delayMillis) {
        handler().postDelayed(runnable, delayMillis);
    }
}
