package com.tencent.qqlivetv.modules.ott.network;

/**
 * A failed request, with the server's response when there was one.
 */
public class TVNetError extends Exception {
    public TVNetworkResponse networkResponse;

    public TVNetError() {
    }

    public TVNetError(TVNetworkResponse response) {
        networkResponse = response;
    }

    public TVNetError(String message) {
        super(message);
    }

    public TVNetError(String message, Throwable cause) {
        super(message, cause);
    }

    public TVNetError(Throwable cause) {
        super(cause);
    }
}
