/*
 * Sends a request by casting the generic builder and callback to the impl base types, then handing
 * the built request and the core callback to the shared engine. Any exception, including a failed
 * cast, is logged and swallowed, so the callback is not notified.
 */
package com.tencent.qqlivetv.base.http.impl;

import com.tencent.qqlivetv.base.http.HttpRequestBuilder;
import com.tencent.qqlivetv.base.http.HttpRequester;
import com.tencent.qqlivetv.base.http.ResponseCallback;
import com.tencent.qqlivetv.base.log.KTLog;

/**
 * 默认的HttpRequester
 *
 * 传入的参数由HttpRequestBuilder变成HttpRequestBase和HttpCallbackBase
 */
public class DefaultHttpAgent implements HttpRequester {

    @Override
    public <T> void send(HttpRequestBuilder<T> request, ResponseCallback<T> callback) {
        try {
            HttpRequestBase<T> r = (HttpRequestBase<T>) request;
            HttpCallbackBase<T> cb = (HttpCallbackBase<T>) callback;
            GlobalManagerProxy.getManager().sendRequest(r.createRequest(), cb.getCallback());
        } catch (Exception e) {
            KTLog.printStackTrace(e);
            KTLog.e("DefaultHttpAgent", "request fail: " + e.getMessage());
        }
    }
}
