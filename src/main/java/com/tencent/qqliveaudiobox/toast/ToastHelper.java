/*
 * init installs a new ToastAdapter as ToastManager's toast provider.
 */
package com.tencent.qqliveaudiobox.toast;

import com.tencent.qqlive.toast.ToastManager;

public class ToastHelper {

    public static void init() {
        ToastManager.setToastProvider(new ToastAdapter());
    }
}
