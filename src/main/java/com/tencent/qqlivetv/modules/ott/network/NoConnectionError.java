/*
 * A NetworkError subtype, so code that catches NetworkError also takes it; it adds nothing but the
 * type.
 */
package com.tencent.qqlivetv.modules.ott.network;

/**
 * There is no network connection.
 */
public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
    }

    public NoConnectionError(TVNetworkResponse response) {
        super(response);
    }

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
