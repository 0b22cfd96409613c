package com.tencent.qqlivetv.modules.ott.network;

/**
 * The connection to the server could not be made.
 */
public class ConnectError extends TVNetError {
    public ConnectError() {
    }

    public ConnectError(TVNetworkResponse response) {
        super(response);
    }

    public ConnectError(Throwable cause) {
        super(cause);
    }
}
