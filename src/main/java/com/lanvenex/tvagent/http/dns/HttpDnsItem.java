/*
 * Holds one parsed HTTP DNS result: the addresses, the raw IP list, the TTL in seconds and an
 * elapsedRealtime stamp.
 */
package com.lanvenex.tvagent.http.dns;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class HttpDnsItem {

    public String hostname;

    public String ipData;

    public long ttl = 0;

    public long timestamp = 0;

    public List<InetAddress> addresses = new ArrayList<>();

}
