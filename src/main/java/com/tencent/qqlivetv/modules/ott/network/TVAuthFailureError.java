package com.tencent.qqlivetv.modules.ott.network;

import android.content.Intent;

/**
 * The request was refused for its credentials; resolutionIntent may lead the user to fix them.
 */
public class TVAuthFailureError extends TVNetError {
    private Intent resolutionIntent;

    public TVAuthFailureError() {
    }

    public TVAuthFailureError(Intent intent) {
        resolutionIntent = intent;
    }

    public TVAuthFailureError(TVNetworkResponse response) {
        super(response);
    }

    public TVAuthFailureError(String message) {
        super(message);
    }

    public TVAuthFailureError(String message, Throwable cause) {
        super(message, cause);
    }

    public Intent getResolutionIntent() {
        return resolutionIntent;
    }
}
