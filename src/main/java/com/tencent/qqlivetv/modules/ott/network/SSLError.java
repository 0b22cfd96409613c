/*
 * A TVNetError for handshake failures; SSLTimeError extends it, so catching SSLError also catches
 * clock failures.
 */
package com.tencent.qqlivetv.modules.ott.network;

/**
 * The TLS handshake failed.
 */
public class SSLError extends TVNetError {
    public SSLError() {
    }

    public SSLError(TVNetworkResponse response) {
        super(response);
    }

    public SSLError(Throwable cause) {
        super(cause);
    }
}
