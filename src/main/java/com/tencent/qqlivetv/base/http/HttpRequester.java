/*
 * Sends a built request and reports its typed result or error through the callback.
 */
package com.tencent.qqlivetv.base.http;

public interface HttpRequester {
    <T> void send(HttpRequestBuilder<T> request, ResponseCallback<T> callback);
}
