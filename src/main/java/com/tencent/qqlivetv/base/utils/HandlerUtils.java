/*
 * Posts runnables either to the main looper or to one lazily started HandlerThread named
 * "base-work". Tasks on the work handler run one at a time on that single thread, ordered by the
 * time each is due.
 */
package com.tencent.qqlivetv.base.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The main-thread handler and one shared background worker handler.
 */
public class HandlerUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Handler work;

    public static Handler getMainHandler() {
        return MAIN;
    }

    public static Handler getWorkHandler() {
        // Double-checked locking on the volatile field means the thread starts at most once. No
        // code here quits it.
        if (work == null) {
            synchronized (HandlerUtils.class) {
                if (work == null) {
                    HandlerThread thread = new HandlerThread("base-work");
                    thread.start();
                    work = new Handler(thread.getLooper());
                }
            }
        }
        return work;
    }

    public static boolean isMainThread() {
        // Compares loopers by identity, so a thread without a looper (myLooper is null) counts as
        // not the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postToMain(Runnable r) {
        MAIN.post(r);
    }

    public static void postToMainDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static void postToWork(Runnable r) {
        getWorkHandler().post(r);
    }

    public static void postToWorkDelayed(Runnable r, long delayMillis) {
        getWorkHandler().postDelayed(r, delayMillis);
    }
}
