/*
 * Posts Runnables to the main thread and removes any pending post of the same Runnable first, so
 * only the latest delay counts. When a message's callback is a MessageRunnable, the message goes
 * to onMessage with its obj instead of run, which is why run is empty and final.
 */
package com.tencent.qqlivetv.base.throttle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqlivetv.base.utils.ReflectUtils;

/**
 * 过滤handler，支持取消，延迟push。支持携带额外的信息至运行的Runnable。防止多实例
 */
public class ThrottleHandler {
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            // The callback is read reflectively from the Message. Messages whose callback is not a
            // MessageRunnable take the normal dispatch path.
            Runnable runnable = (Runnable) ReflectUtils.getField(msg, "callback");
            if (runnable instanceof MessageRunnable) {
                ((MessageRunnable) runnable).onMessage(msg.obj);
            } else {
                super.dispatchMessage(msg);
            }
        }
    };

    public static void cancel(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public static void post(Runnable runnable, long delayMillis) {
        // Removing first keeps at most one pending copy of this Runnable. Posting every 100 ms
        // with a 300 ms delay runs it once, 300 ms after the last call. Posts made here carry no
        // obj, so a MessageRunnable posted this way receives null.
        mainHandler.removeCallbacks(runnable);
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public abstract static class MessageRunnable implements Runnable {
        @Override
        public final void run() {

        }

        public abstract void onMessage(Object msg);
    }
}
