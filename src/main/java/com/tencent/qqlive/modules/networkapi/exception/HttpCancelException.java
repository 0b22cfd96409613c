package com.tencent.qqlive.modules.networkapi.exception;

/**
 * Http请求被取消
 */
public class HttpCancelException extends BadHttpException{
}
