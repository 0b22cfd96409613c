/*
 * Base for response callbacks that supply the core RequestCallback, which DefaultHttpAgent passes
 * to the engine.
 */
package com.tencent.qqlivetv.base.http.impl;

import com.tencent.qqlive.core.RequestCallback;
import com.tencent.qqlivetv.base.http.ResponseCallback;

public abstract class HttpCallbackBase<T> implements ResponseCallback<T> {
    public abstract RequestCallback<T> getCallback();
}
