/*
 * Receives an error as an int code with message text.
 */
package com.tencent.smartscreen.video.api;

/**
 * 错误事件
 */
public interface IKTErrorListener {
    void onErrorReported(int errorCode, String errorMessage);
}
