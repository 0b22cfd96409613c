/*
 * Reports player errors as a code plus message, and player info as text.
 */
package com.tencent.smartscreen.video.api;

public interface IKTPlayerCallback {
    void onPlayError(int errorCode, String errorMessage);
    void onPlayInfo(String playInfo);
}
