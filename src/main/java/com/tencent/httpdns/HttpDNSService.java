package com.tencent.httpdns;

import android.content.Context;

import com.tencent.httpdns.config.HttpDnsConfigHolder;
import com.tencent.httpdns.config.IHttpDnsConfig;
import com.tencent.httpdns.policy.DefaultIpPolicy;
import com.tencent.httpdns.utils.LoggerAdapter;

/**
 * The app's entry to the HTTP DNS service: it is started with the app's configuration, logs
 * through the app's logger, and learns from the result of each HTTP request which IPs of a host
 * work. The native resolver hook (libhttpdns.so) is not loaded by the service.
 */
public class HttpDNSService {
    public static void initHttpDNS(Context context, String dbSuffix, IHttpDnsConfig config) {
        HttpDnsConfigHolder.set(config);
    }

    public static void setLogger(LoggerAdapter.Logger logger) {
        LoggerAdapter.setDefaultLogger(logger);
    }

    /** Records that a request to host through ip ended with the given HTTP code. */
    public static void updateHttpResult(String host, String ip, int code) {
        if (host != null && !host.isEmpty() && ip != null && !ip.isEmpty()) {
            DefaultIpPolicy.updateHttpResult(host, ip, code);
        }
        HttpResult.updateHttpResult(code);
    }
}
