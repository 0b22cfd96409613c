/*
 * Runs work on the main thread through one shared Handler, with helpers to cancel, replace or
 * re-post tasks by runnable and token. ObjectRunnable tasks take a separate path: the handler
 * reads the message's callback by reflection and calls onDispatch with msg.obj, so their run body
 * never executes.
 */
package com.lanvenex.aiagent.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class HandlerUtils {

    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            // Reads Message's callback field reflectively; a null result, from a failed lookup or
            // a plain message, falls through to normal dispatch.
            Runnable callback = (Runnable) ReflectUtils.getFieldValue(msg, "callback");
            if (callback instanceof ObjectRunnable) {
                ((ObjectRunnable) callback).onDispatch(msg.obj);
            } else {
                super.dispatchMessage(msg);
            }
        }
    };

    public static void cancelWithToken(ObjectRunnable target, Object token) {
        mainHandler.removeCallbacks(target, token);
    }

    public static void cancel(Runnable target) {
        mainHandler.removeCallbacks(target);
    }

    public static void replaceDelayed(ObjectRunnable target, Object token, long delay) {
        // Removes only target's posts that carry this token, then re-posts it with a negative
        // delay clamped to 0; postAtTime stores the token in msg.obj, which is what onDispatch
        // receives.
        mainHandler.removeCallbacks(target, token);
        postAtTimeTask(target, token, delay);
    }

    public static void postDelayedTask(Runnable r, long delayMillis) {
        // Dropping earlier posts of r first leaves at most one pending run per runnable instance.
        mainHandler.removeCallbacks(r);
        mainHandler.postDelayed(r, delayMillis);
    }

    private static boolean postAtTimeTask(Runnable r, Object token, long delayMillis) {
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        return mainHandler.postAtTime(r, token, SystemClock.uptimeMillis() + delayMillis);
    }

    public static abstract class ObjectRunnable implements Runnable {

        @Override
        public final void run() {
        }

        public abstract void onDispatch(Object object);
    }
}
