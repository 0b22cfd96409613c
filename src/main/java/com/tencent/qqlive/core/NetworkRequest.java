package com.tencent.qqlive.core;

import com.android.volley.Response;

/**
 * A request whose subclass parses the response itself.
 */
public abstract class NetworkRequest<T> extends BaseRequest<T> {
    public NetworkRequest(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }
}
