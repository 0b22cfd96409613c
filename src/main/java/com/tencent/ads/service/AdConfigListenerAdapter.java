/*
 * Forwards config-service error callbacks to PingReporter: an error for a config key and code
 * becomes an error-type ping, and a throwable with its message becomes an exception report.
 */
package com.tencent.ads.service;

import com.tencent.adcore.common.configservice.ConfigService;

class AdConfigListenerAdapter implements ConfigService.ErrorListener {

    final AdConfig config;

    AdConfigListenerAdapter (AdConfig  config) {
        super();
        this.config  =  config;
    }

    @Override
    public void onError(String key, int error) {
        PingReporter.sendErrorTypePing(key, error);
    }

    @Override
    public void onException(Throwable throwable, String message) {
        PingReporter.reportException(throwable, message);
    }
}
