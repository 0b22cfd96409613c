/*
 * Turns config-update failures from the core ConfigService into error reports sent through
 * ReportCenter.
 */
package com.tencent.tads.service;

import com.tencent.adcore.common.configservice.ConfigService;
import com.tencent.tads.report.ReportCenter;

class SplashConfigUpdateCallback implements ConfigService.UpdateCallback {
    final SplashConfig splashConfig;

    SplashConfigUpdateCallback(SplashConfig splashConfig) {
        this.splashConfig = splashConfig;
    }

    @Override
    public void onUpdateError(String configUrl, int errorType) {
        // Only error types 401, 402 and 403 are reported, as codes 21, 22 and 23. Any other type
        // leaves errorCode at -1, and nothing is sent.
        int errorCode = -1;
        String errorMessage = null;
        if (401 == errorType) {
            errorCode = 21;
            errorMessage = "YG md5 does not match.";
        } else if (402 == errorType) {
            errorCode = 22;
            errorMessage = "YG parse xml document failed.";
        } else if (403 == errorType){
            errorCode = 23;
            errorMessage = "YG timeout for read config file from server.";
        }

        if (errorCode > 0) {
            ReportCenter.getInstance().reportError(errorCode, errorMessage);
        }
    }

    @Override
    public void onUnknownError(Throwable t, String message) {
        // The error report uses code 20 with fixed text, while the exception report appends the
        // caller's message to that text; for example, "timeout" yields "YG update unknow
        // error.timeout".
        String errorMessage = "YG update unknow error." + message;
        ReportCenter.getInstance().reportError(20, "YG update unknow error.");
        ReportCenter.getInstance().reportException(t, errorMessage);
    }
}
