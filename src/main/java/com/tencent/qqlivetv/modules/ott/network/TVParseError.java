package com.tencent.qqlivetv.modules.ott.network;

/**
 * The response arrived but could not be parsed, or its ret code was not 0.
 */
public class TVParseError extends TVNetError {
    public TVParseError() {
    }

    public TVParseError(TVNetworkResponse response) {
        super(response);
    }

    public TVParseError(Throwable cause) {
        super(cause);
    }
}
