/*
 * Adapts a ResponseCallback to the RequestCallback base by forwarding failures to onError and
 * successes, with the from-cache flag, to onResponse; a null listener turns both calls into
 * no-ops.
 */
package com.lanvenex.tvagent.http;

import com.tencent.qqlive.core.RequestCallback;
import com.tencent.qqlive.core.RespErrorData;

public class CallbackAdapter<T> extends RequestCallback<T> {

    private ResponseCallback<T> listener;

    public CallbackAdapter(ResponseCallback<T> responseCallback) {
        listener = responseCallback;
    }

    @Override
    public void onFailure(RespErrorData error) {
        if (listener != null)
            listener.onError(error);
    }

    @Override
    public void onSuccess(T result, boolean fromCache) {
        if (listener != null)
            listener.onResponse(result, fromCache);
    }
}
