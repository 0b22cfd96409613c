package com.tencent.tads.view.interfaces;

/**
 * The host's answer to TadServiceHandler.pushAdToMobile: success, then the button text and the
 * message to show.
 */
public interface IPushAdToPhoneResultListener {
    void onPushResult(boolean success, String buttonText, String message);
}
