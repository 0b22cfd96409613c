package com.tencent.ads.common.dataservice.lives;

import com.tencent.ads.common.dataservice.http.HttpRequest;

/** One ad (lview) request of an ad type. */
public interface LivesRequest extends HttpRequest {
    int getAdType();

    String getRequestId();
}
