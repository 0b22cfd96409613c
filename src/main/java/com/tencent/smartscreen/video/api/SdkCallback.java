/*
 * Reports an outcome: an info string on success, or code, description and detail.
 */
package com.tencent.smartscreen.video.api;

public interface SdkCallback {
    void onSuccess(String info);

    void onError(int code, String desc, String detail);
}
