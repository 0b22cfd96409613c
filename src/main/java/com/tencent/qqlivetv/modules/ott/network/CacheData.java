/*
 * Holds one cached response: body bytes, entity tag, server date, two time-to-live values and
 * response headers. The headers default to an empty immutable map.
 */
package com.tencent.qqlivetv.modules.ott.network;

import java.util.Collections;
import java.util.Map;

class CacheData {
    public byte[] data;

    public String etag;

    public long serverDate;

    public long softTtl;

    public long ttl;

    public Map<String, String> responseHeaders = Collections.emptyMap();

    public boolean isExpired() {
        return false;
    }

    public boolean refreshNeeded() {
        return true;
    }
}
