/*
 * A BaseDialog built with no activity and theme 0 that cancels its countdown timer, when one
 * exists, after dismissing, and declares a one-method FinishCallback.
 */
package com.tencent.qqliveaudiobox.uicomponent.dialog.custom;

import android.os.CountDownTimer;

import com.tencent.qqliveaudiobox.uicomponent.dialog.BaseDialog;

public class DrivingStatusDialog extends BaseDialog {
    private CountDownTimer countDownTimer;

    protected DrivingStatusDialog() {
        super(null, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public interface FinishCallback {
        void onFinish();
    }

}
