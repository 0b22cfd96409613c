/*
 * Static helpers shared by the pull-to-refresh code: a main-thread Handler for posting Runnables,
 * dip-to-pixel conversion, a lazily found Application used for theme and screen lookups, Resources
 * fetched through BasicConfig, and small checks for float equality, empty collections and the
 * current thread.
 */
package com.tencent.qqlive.pulltorefreshx.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.Method;
import java.util.Collection;

import com.tencent.qqliveaudiobox.basicapi.BasicConfig;

public class AppContextUtils {

    /**
     * handleMessage runs a Runnable carried in msg.obj; post() sets the message callback, which
     * the Handler runs without reaching handleMessage.
     */
    @SuppressLint("HandlerLeak")
    public static final Handler mainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof Runnable) {
                ((Runnable) msg.obj).run();
            }
            super.handleMessage(msg);
        }
    };

    private static volatile Application application;

    private static volatile boolean applicationReady = false;

    public static int dipToPx(float dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for non-negative values: 10 dip at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int dipToPxWithContext(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static boolean floatEquals(float a, float b) {
        // The tolerance is absolute, so for floats of ordinary size it acts as exact equality.
        return Math.abs(a - b) < 0.000000001f;
    }

    public static Application getApplication() {
        // Double-checked locking on the volatile flag: the reflective
        // ActivityThread.currentApplication lookup repeats on later calls while it returns null,
        // and a thrown error also sets the flag so it is not retried.
        if (!applicationReady) {
            synchronized (AppContextUtils.class) {
                if (!applicationReady) {
                    try {
                        Method method = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
                        application = (Application) method.invoke(null);
                        if (application != null) {
                            applicationReady = true;
                        }
                    } catch (Throwable e) {
                        applicationReady = true;
                        e.printStackTrace();
                    }
                }
            }
        }
        return application;
    }

    public static int getStyledDimensionPixelSize(int[] resId, int defValue) {
        return getStyledDimensionPixelSizeOr(resId, 0, defValue);
    }

    public static int getStyledDimensionPixelSizeOr(int[] resId, int index, int defValue) {
        int size = defValue;
        // defValue is returned when resId is null or no Application is found; the plain variant
        // reads index 0.
        if (resId != null && getTheme() != null) {
            TypedArray array = getTheme().obtainStyledAttributes(resId);
            if (array != null) {
                size = array.getDimensionPixelSize(index, defValue);
                array.recycle();
            }
        }
        return size;
    }

    public static Resources.Theme getTheme() {
        Resources.Theme theme = null;
        final Context context = getApplication();
        if (context != null) {
            theme = context.getTheme();
        }
        return theme;
    }

    public static Resources getResources() {
        Resources insResources = BasicConfig.getContext().getResources();
        boolean needTry = false;
        //当不在主线程且还没初始化的时候进行重试机制。
        needTry = insResources == null && isOffMainThread();
        while (insResources == null && needTry) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
            }
            insResources = BasicConfig.getContext().getResources();
        }
        return insResources;
    }

    public static int getMinScreenSize() {
        Context context = getApplication();
        // Taking the smaller of width and height makes the result independent of orientation.
        return Math.min(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
    }

    public static boolean isEmpty(Collection collection) {
        if (null == collection) return true;
        else if (collection.size() == 0) return true;
        else return false;
    }

    public static boolean isOffMainThread() {
        return Thread.currentThread() != Looper.getMainLooper().getThread();
    }

    public static void postToMain(Runnable r) {
        mainHandler.post(r);
    }

    public static void postToMainDelayed(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    public static void removeFromMain(Runnable r) {
        mainHandler.removeCallbacks(r);
    }


}
