/*
 * Static helper exposing notify, which takes an SdkCallback and detail text.
 */
package com.tencent.smartscreen.video.api;

public final class CallbackHelper {

    public static void notify(SdkCallback callback, String detail) {
    }
}
