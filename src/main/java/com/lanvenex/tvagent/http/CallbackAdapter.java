package com.lanvenex.tvagent.http;

import com.tencent.qqlive.core.b;
import com.tencent.qqlive.core.f;

/**
 * Forwards outcomes to a ResponseCallback; with a null callback, both success and failure are
 * dropped silently.
 */
public class CallbackAdapter<T> extends b<T> {

    private ResponseCallback<T> listener;

    public CallbackAdapter(ResponseCallback<T> responseCallback) {
        listener = responseCallback;
    }

    @Override
    public void onFailure(f error) {
        if (listener != null)
            listener.onError(error);
    }

    @Override
    public void onSuccess(T result, boolean fromCache) {
        if (listener != null)
            listener.onResponse(result, fromCache);
    }
}
