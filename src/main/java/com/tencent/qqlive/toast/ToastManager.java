package com.tencent.qqlive.toast;

/**
 * Holds the app's toast provider for the library code.
 */
public final class ToastManager {
    private static volatile ToastProvider toastProvider;

    private ToastManager() {
    }

    public static void setToastProvider(ToastProvider provider) {
        toastProvider = provider;
    }

    public static ToastProvider getToastProvider() {
        return toastProvider;
    }
}
