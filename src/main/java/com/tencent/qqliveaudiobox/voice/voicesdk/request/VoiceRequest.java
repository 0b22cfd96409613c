/*
 * Base for voice requests; subclasses set requestType to 0 for JSON and 1 for Intent.
 */
package com.tencent.qqliveaudiobox.voice.voicesdk.request;

/**
 * @Description : 语音请求的基类,这个基类有一个变量是请求类型, 由子类进行赋值, 表示具体是什么请求
 */
public abstract class VoiceRequest {
    protected int requestType;

    public int getRequestType() {
        return requestType;
    }
}
