/*
 * A TVNetError whose only content is the optional response or cause passed to one of its
 * constructors.
 */
package com.tencent.qqlivetv.modules.ott.network;

/**
 * The socket failed during the exchange.
 */
public class SocketError extends TVNetError {
    public SocketError() {
    }

    public SocketError(TVNetworkResponse response) {
        super(response);
    }

    public SocketError(Throwable cause) {
        super(cause);
    }
}
