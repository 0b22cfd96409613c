package com.tencent.qqlive.utils;

import android.util.Log;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Wraps a page's window manager: every call is handed on to the wrapped one, except that a window
 * the page opens after its token is gone (a late pop-up of a web page) is dropped instead of
 * crashing the app.
 */
public final class WindowManagerWrapper {
    private static final String TAG = "WindowManagerWrapper";

    private WindowManagerWrapper() {
    }

    public static WindowManager wrap(final WindowManager windowManager) {
        return (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[] {WindowManager.class}, (proxy, method, args) -> {
                    try {
                        return method.invoke(windowManager, args);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if ("addView".equals(method.getName()) && cause instanceof WindowManager.BadTokenException) {
                            Log.e(TAG, "window dropped: " + cause);
                            return null;
                        }
                        throw cause;
                    }
                });
    }
}
