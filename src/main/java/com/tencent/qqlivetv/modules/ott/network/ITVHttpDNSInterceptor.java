package com.tencent.qqlivetv.modules.ott.network;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/** Resolves a host before the system DNS does. */
public interface ITVHttpDNSInterceptor {
    List<InetAddress> lookup(String host) throws UnknownHostException;
}
