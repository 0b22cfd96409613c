/*
 * Receives either the result, with whether it came from cache, or the RespErrorData of a request
 * sent through HttpHelper.load.
 */
package com.tencent.qqlivetv.base.http;

import com.tencent.qqlive.core.RespErrorData;

public interface LoadCallback<T> {

    public void onSuccess(T result, boolean fromCache);

    public void onFailure(RespErrorData qqliveError);
}
