package com.tencent.qqlive.modules.networkapi.exception;

/**
 * Http请求失败
 */
public class HttpRequestException extends BadHttpException{
}
