package com.lanvenex.aiagent.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.tvagent.stat.StatUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs work on the main thread (post, runOnMainThread, ...) or on the agent's pools (execute, runInBackground),
 * and shows toasts from any thread.
 */
public class ThreadUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return MAIN_HANDLER;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        MAIN_HANDLER.removeCallbacks(runnable);
    }

    /** Runs at once when already on the main thread, else posts. */
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public static void postToMainThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void postMainDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void execute(Runnable runnable) {
        ThreadPools.executeOnDefaultPool(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        ThreadPools.executeOnIoPool(runnable);
    }

    public static void postBackgroundDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(() -> ThreadPools.executeOnIoPool(runnable), delayMillis);
    }

    public static void showToast(Context context, int resId, int duration) {
        ToastUtils.showToast(context, resId, duration);
    }

    public static void showToast(Context context, String message, int duration) {
        ToastUtils.showToastText(context, message, duration);
    }

    public static void showToastText(Context context, String message, int duration) {
        ToastUtils.showToastText(context, message, duration);
    }

    /** Reports a counted event (name and value) through the host's event reporter. */
    public static void reportEvent(Context context, String event, int value) {
        if (StatUtil.reporter == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("value", String.valueOf(value));
        StatUtil.reporter.reportEvent(event, params);
    }
}
