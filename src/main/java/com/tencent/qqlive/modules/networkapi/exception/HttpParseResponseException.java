package com.tencent.qqlive.modules.networkapi.exception;

/**
 * Http响应内容解析失败
 */
public class HttpParseResponseException extends BadHttpException{
}
