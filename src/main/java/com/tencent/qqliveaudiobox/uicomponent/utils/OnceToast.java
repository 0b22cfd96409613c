/*
 * Shows a fixed tip toast on the current activity the first time it is asked, and ignores every
 * later request through a static flag.
 */
package com.tencent.qqliveaudiobox.uicomponent.utils;

import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.uicomponent.StringRes;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;

/**
 * 进程中仅显示一次的toast
 */
public class OnceToast {
    private static boolean toastShown = false;

    /**
     * Synchronized on the class so two threads cannot both see the flag unset and show the toast
     * twice.
     */
    public static synchronized void showToastOnce() {
        if(!toastShown) {
            ToastHelper.showShortToastResource(ActivityListManager.getCurrentActivity(), StringRes.once_toast_tip);
            toastShown = true;
        }
    }
}
