package com.tencent.qqlive.tvkplayer.thirdparties.httpclient;

import java.util.List;
import java.util.Map;

/**
 * A finished response: its headers and whole body.
 */
public final class Response {
    public final Map<String, List<String>> headers;
    public final byte[] data;

    public Response(Map<String, List<String>> headers, byte[] data) {
        this.headers = headers;
        this.data = data;
    }
}
