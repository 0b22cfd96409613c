/*
 * Runs Runnables on the main thread's looper through one shared Handler. runOnMain,
 * postOnMainDelayed and cancelOnMain wrap post, postDelayed and removeCallbacks. handleMessage
 * additionally runs a Runnable carried in the obj field of a sent Message.
 */
package com.tencent.qqlive.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainThreadUtils {

    @SuppressLint("HandlerLeak")
    public static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            // A Message whose obj is not a Runnable is only passed on to the base handler.
            Runnable task = (Runnable)(obj instanceof Runnable ? obj : null);
            if (task != null) {
                task.run();
            }

            super.handleMessage(msg);
        }
    };

    public static void runOnMain(Runnable task) {
        mainHandler.post(task);
    }

    public static void postOnMainDelayed(Runnable task, long delay) {
        mainHandler.postDelayed(task, delay);
    }

    /**
     * Removes only pending posts of this exact Runnable instance; a run that has already started
     * is not affected.
     */
    public static void cancelOnMain(Runnable task) {
        mainHandler.removeCallbacks(task);
    }
}
