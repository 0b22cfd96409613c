/*
 * Marks a timed-out request by its type alone; a response or cause, when given, is kept by
 * TVNetError.
 */
package com.tencent.qqlivetv.modules.ott.network;

/**
 * The request timed out.
 */
public class TimeoutError extends TVNetError {
    public TimeoutError() {
    }

    public TimeoutError(TVNetworkResponse response) {
        super(response);
    }

    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
