/*
 * Chainable setup for a request handed to HttpRequester.send, covering callback, caching, query
 * parameters and retry count. Each setter returns the builder.
 */
package com.tencent.qqlivetv.base.http;

public interface HttpRequestBuilder<T> {

    public HttpRequestBuilder<T> setCallback(ResponseCallback<T> callback);

    public HttpRequestBuilder<T> setCacheEnabled(boolean enabled);

    public HttpRequestBuilder<T> addParam(String key, String value);

    public HttpRequestBuilder<T> setRetryCount(int count);
}
