package com.tencent.qqlive.modules.networkapi.exception;

/**
 * Http返回状态错误: xxx
 */
public class HttpResponseException extends BadHttpException {
}
