package com.tencent.qqlivetv.modules.ott.network;

/** Hands out fallback IPs for a domain and learns which of them work. */
public interface ITVDefaultIpListener {
    String getDefaultIP(String domain);

    void setDefaultIPStatus(String domain, boolean isAlive);

    String getUnusedIp(String domain, String usedIp);
}
