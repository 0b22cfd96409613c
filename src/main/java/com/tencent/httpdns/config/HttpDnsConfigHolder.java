package com.tencent.httpdns.config;

/**
 * Holds the configuration the HTTP DNS service was started with.
 */
public class HttpDnsConfigHolder {
    private static volatile IHttpDnsConfig config;

    public static IHttpDnsConfig get() {
        return config;
    }

    public static void set(IHttpDnsConfig value) {
        config = value;
    }
}
