/*
 * Holds a reply's fields in final fields that are set once. The two shorter constructors delegate
 * to the full one, which gets 0 for the missing times and null for the missing message.
 */
package com.tencent.qqlivetv.modules.ott.network;

import java.util.Collections;
import java.util.Map;

/**
 * A response as the network layer hands it to the TV requests: status, body, headers and the
 * connect and transfer times.
 */
public class TVNetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final boolean notModified;
    /**
     * The connect and transfer times as the caller passed them; both are 0 when either of the
     * first two constructors is used.
     */
    public final long connectTimeCast;
    public final long transferTimeCast;
    public final String message;

    public TVNetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        this(statusCode, data, headers, notModified, 0, 0, null);
    }

    public TVNetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified,
                             long connectTimeCast, long transferTimeCast) {
        this(statusCode, data, headers, notModified, connectTimeCast, transferTimeCast, null);
    }

    public TVNetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified,
                             long connectTimeCast, long transferTimeCast, String message) {
        this.statusCode = statusCode;
        this.data = data;
        // A null header map is replaced by an empty one, so readers can look up headers without a
        // null check.
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.notModified = notModified;
        this.connectTimeCast = connectTimeCast;
        this.transferTimeCast = transferTimeCast;
        this.message = message;
    }
}
