/*
 * Static helper taking a login callback, a status code and a message; its body is empty.
 */
package com.tencent.smartscreen.video.api;

public final class KTCallbackHelper {

    public static void dispatchCallback(IKTLoginCallback cb, int statusCode, String message) {
    }
}
