/*
 * Builds the DNS query URL from a scheme, a server IP and three subclass hooks, and post-processes
 * the reply. By default, encryptHost, appendParams and decryptResponse return their input or an
 * empty string.
 */
package com.tencent.httpdns.logic.bgpservice.service2;

/**
 * @Description: DNS服务抽象接口
 */
public abstract class AbsDNSPipeline {

    protected final String mSchema;
    private final String mBgpIP;

    AbsDNSPipeline(String schema, String ip) {
        mSchema = schema;
        mBgpIP = ip;
    }

    public String getBgpIP() {
        return mBgpIP;
    }

    public String getSchema() {
        return mSchema;
    }

    public final String makeDNSRequestUrl(String hostname, boolean isIpv6) {
        String ipv6 = !isIpv6 ? "" : "&type=AAAA";
        return mSchema + mBgpIP + "/d?dn=" + encryptHost(hostname) + ipv6 + "&" + appendParams() + "&ttl=1&clientip=1";
    }

    protected String encryptHost(String host) {
        return host;
    }

    protected CharSequence appendParams() {
        return "";
    }

    public String decryptResponse(String response) {
        return response;
    }
}
