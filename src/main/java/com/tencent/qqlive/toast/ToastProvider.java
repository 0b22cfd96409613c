package com.tencent.qqlive.toast;

/**
 * Shows a toast for the library code; the app installs its own through ToastManager.
 */
public interface ToastProvider {
    void showToast(String toastMsg);
}
