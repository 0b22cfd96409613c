package com.tencent.qqlivetv;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Process-wide resolver. While it is null, NetworkConfig leaves the client's DNS unchanged.
 */
public class HttpDnsHolder {

    private static final AtomicReference<HttpDns> resolverRef = new AtomicReference<>(null);

    /**
     * 获取 httpdns 的实现
     *
     * @return HttpDns
     */
    public static synchronized HttpDns getResolver() {
        return resolverRef.get();
    }

    /**
     * 设置 httpdns 的实现
     *
     * @param httpDns
     */
    public static synchronized void setResolver(HttpDns httpDns) {
        resolverRef.set(httpDns);
    }

}
