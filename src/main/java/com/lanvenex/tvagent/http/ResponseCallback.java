/*
 * Receives a request's parsed result and whether it came from cache, or the error data.
 */
package com.lanvenex.tvagent.http;

import com.tencent.qqlive.core.RespErrorData;

public interface ResponseCallback<T> {
    void onResponse(T data, boolean cacheHit);
    void onError(RespErrorData error);
}
