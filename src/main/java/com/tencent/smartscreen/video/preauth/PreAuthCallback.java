/*
 * Result-or-error callback shared by the pre-auth response handlers.
 */
package com.tencent.smartscreen.video.preauth;

public interface PreAuthCallback<R> {
    void onSuccess(R result);
    void onFailure(int errCode, String errMsg);
}
