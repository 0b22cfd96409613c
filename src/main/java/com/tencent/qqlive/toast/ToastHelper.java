package com.tencent.qqlive.toast;

/**
 * Library-side toast: hands the message to the provider the app installed, if any.
 */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void showToast(String toastMsg) {
        ToastProvider provider = ToastManager.getToastProvider();
        if (provider != null) {
            provider.showToast(toastMsg);
        }
    }
}
