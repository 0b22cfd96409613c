package com.tencent.qqlivetv;

import java.net.InetAddress;
import java.util.List;

/**
 * A host resolver that the HTTP clients ask before the system DNS.
 */
public interface HttpDns {
    /** The addresses for a host, or null or an empty list to fall back to the system DNS. */
    List<InetAddress> lookup(String hostname);
}
