/*
 * A TVNetError that carries either the response or the exception behind it; the empty constructor
 * leaves both unset.
 */
package com.tencent.qqlivetv.modules.ott.network;

/**
 * The HTTP exchange broke the protocol.
 */
public class ProtocolError extends TVNetError {
    public ProtocolError() {
    }

    public ProtocolError(TVNetworkResponse response) {
        super(response);
    }

    public ProtocolError(Throwable cause) {
        super(cause);
    }
}
