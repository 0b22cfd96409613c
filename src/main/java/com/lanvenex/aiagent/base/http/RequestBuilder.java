/*
 * Declares chained setup calls for an HTTP request whose response type is T. Each call returns the
 * builder, and the outcome goes to a ResponseCallback of the same T.
 */
package com.lanvenex.aiagent.base.http;

public interface RequestBuilder<T> {

    /**
     * 设置超时时间
     */
    public RequestBuilder<T> setTimeout(int timeoutMills);

    public RequestBuilder<T> addHeader(String name, String value);

    /**
     * 设置是否启动缓存
     */
    public RequestBuilder<T> setCacheEnabled(boolean isEnabled);

    public RequestBuilder<T> setCallback(ResponseCallback<T> callback);
}
