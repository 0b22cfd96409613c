package com.tencent.qqlivetv.modules.ott.network;

/**
 * The URL names a service that is not supported.
 */
public class UnknownServiceError extends TVNetError {
    public UnknownServiceError() {
    }

    public UnknownServiceError(TVNetworkResponse response) {
        super(response);
    }

    public UnknownServiceError(Throwable cause) {
        super(cause);
    }
}
