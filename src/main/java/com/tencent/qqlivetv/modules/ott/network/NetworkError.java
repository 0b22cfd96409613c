/*
 * Marks a failed connection, built empty, around the response, or around its cause;
 * NoConnectionError narrows it.
 */
package com.tencent.qqlivetv.modules.ott.network;

/**
 * The connection failed.
 */
public class NetworkError extends TVNetError {
    public NetworkError() {
    }

    public NetworkError(TVNetworkResponse response) {
        super(response);
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
