package com.tencent.qqlivetv;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Parameters the request queue is built with: the host resolver it asks before the system DNS.
 */
public interface OfflineParams {
    /** The addresses for a host, or null to fall back to the system resolver. */
    List<InetAddress> lookup(String host) throws UnknownHostException;
}
