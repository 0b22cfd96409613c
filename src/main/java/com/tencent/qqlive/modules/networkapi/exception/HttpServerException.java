/*
 * Marker subclass of BadHttpException that adds no fields or behaviour, only a distinct type.
 */
package com.tencent.qqlive.modules.networkapi.exception;

public class HttpServerException extends BadHttpException {
}
