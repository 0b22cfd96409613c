package com.tencent.qqlive.core;

/**
 * Receives what AppEngine delivers for one request.
 */
public abstract class RequestCallback<T> {
    public abstract void onSuccess(T result, boolean fromCache);

    public abstract void onFailure(RespErrorData error);
}
