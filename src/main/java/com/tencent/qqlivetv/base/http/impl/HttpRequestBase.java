/*
 * Base for request builders that DefaultHttpAgent turns into a sendable request through
 * createRequest.
 */
package com.tencent.qqlivetv.base.http.impl;

import com.tencent.qqlivetv.base.http.HttpRequestBuilder;

public abstract class HttpRequestBase<T> implements HttpRequestBuilder<T> {
    public abstract BaseVolleyRequest<T> createRequest();
}
