package com.lanvenex.tvagent.http;

import com.tencent.qqlive.core.f;

public interface ResponseCallback<T> {
    void onResponse(T data, boolean cacheHit);
    void onError(f error);
}
