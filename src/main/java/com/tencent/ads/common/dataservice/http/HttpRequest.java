package com.tencent.ads.common.dataservice.http;

import java.util.Map;

/** A request the lives service sends over HTTP: its query parameters. */
public interface HttpRequest {
    Map<String, String> getParams();
}
