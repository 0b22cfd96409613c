/*
 * One resolved host: its parsed addresses, raw IP text, TTL in seconds, and the elapsedRealtime at
 * which it was stored.
 */
package com.tencent.qqlivetv.base.http.httpdns;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class HttpDnsEntry {
    public String hostname;
    public String ipData;
    public long ttl = 0;
    public long timestamp = 0;
    public List<InetAddress> addresses = new ArrayList<>();
}
