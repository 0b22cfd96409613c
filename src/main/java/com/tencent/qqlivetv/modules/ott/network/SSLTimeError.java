package com.tencent.qqlivetv.modules.ott.network;

/**
 * The TLS handshake failed because of the device clock.
 */
public class SSLTimeError extends SSLError {
    public SSLTimeError() {
    }

    public SSLTimeError(TVNetworkResponse response) {
        super(response);
    }

    public SSLTimeError(Throwable cause) {
        super(cause);
    }
}
