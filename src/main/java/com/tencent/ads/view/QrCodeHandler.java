/*
 * Handles the owner's show and hide messages on the looper it is given, which AdLegacyQrCodeView
 * sets to the main looper, so view changes run on the UI thread.
 */
package com.tencent.ads.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class QrCodeHandler extends Handler {
    final AdLegacyQrCodeView owner;

    QrCodeHandler(AdLegacyQrCodeView view, Looper looper) {
        super(looper);
        owner = view;
    }

    @Override
    public void handleMessage(Message message) {
        if (message == null) return;
        switch (message.what) {
            // show
            case 1001:
                owner.showView();
                break;
            // hide
            case 1002:
                // Calls remove rather than close, so a timed hide leaves the closed flag unset and
                // a later attachTo can show the overlay again if time remains.
                owner.remove();
                break;
            default:
                break;
        }
    }
}
