/*
 * Mutable holder pairing a numeric error code with its message.
 */
package com.tencent.smartscreen.video.api;

/**
 * 接口错误信息
 */
public class ErrorInfo {
    public int code;
    public String message;
}
