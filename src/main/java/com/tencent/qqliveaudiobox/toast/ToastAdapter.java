/*
 * Implements ToastProvider by showing each message as a short toast through the basicapi
 * ToastHelper, with the application instance as context.
 */
package com.tencent.qqliveaudiobox.toast;

import com.tencent.qqlive.toast.ToastProvider;
import com.tencent.qqliveaudiobox.basicapi.BasicApplication;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;

public class ToastAdapter implements ToastProvider {

    @Override
    public void showToast(String toastMsg) {
        ToastHelper.showShortToast(BasicApplication.getInstance(), toastMsg);
    }
}
