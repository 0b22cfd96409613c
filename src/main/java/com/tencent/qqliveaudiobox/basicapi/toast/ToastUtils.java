package com.tencent.qqliveaudiobox.basicapi.toast;

import android.content.Context;

/**
 * ToastHelper under the name part of the app calls it by; show is a short toast.
 */
public class ToastUtils extends ToastHelper {
    public static void show(Context context, String message) {
        showShortToast(context, message);
    }
}
