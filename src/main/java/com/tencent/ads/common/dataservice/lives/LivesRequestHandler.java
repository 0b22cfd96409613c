package com.tencent.ads.common.dataservice.lives;

/** Hears a lives request start, finish or fail. */
public interface LivesRequestHandler {
    void onRequestStart(LivesRequest request);

    void onRequestFinish(LivesRequest request, LivesResponse response);

    void onRequestFailed(LivesRequest request, LivesResponse response);
}
