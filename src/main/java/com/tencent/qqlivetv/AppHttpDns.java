/*
 * Resolves host names for OkHttp by asking a supplied HttpDns first and falling back to the system
 * resolver. A null host throws UnknownHostException. A missing resolver, or one returning null or
 * an empty list, sends the lookup to Dns.SYSTEM, whose failures reach the caller.
 */
package com.tencent.qqlivetv;

import okhttp3.Dns;
import com.lanvenex.tencent.okhttp3.OkHttpLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * @Description: 解析域名解析的第三方实现类
 */
public class AppHttpDns implements Dns {

    private HttpDns resolver;

    public AppHttpDns(HttpDns resolver) {
        this.resolver = resolver;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        OkHttpLog.d("AppHttpDns lookup hostname:" + hostname);
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        } else {
            List<InetAddress> list = null;
            HttpDns resolver = this.resolver;
            if (resolver != null) {
                list = resolver.lookup(hostname);
            }
            if (list != null && list.size() > 0) {
                return list;
            } else {
                OkHttpLog.d("AppHttpDns backto system,hostname:" + hostname);
                return Dns.SYSTEM.lookup(hostname);
            }
        }
    }


}
