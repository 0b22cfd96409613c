/*
 * Host-supplied network settings: the TVK player's HTTP proxy switch and Proxy, its DNS resolver
 * and HTTP processor, plus the hostname verifier and SSL socket factory for ad connections.
 */
package com.tencent.ktsdk.ktplayerkit.base.dependence;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public interface INetWorkConfig extends IBaseDependence {

    boolean tvkHttpProxyEnable();

    TVKSDKMgr.DnsResolver tvkDns();

    ITVKHttpProcessor tvkHttpProcessor();

    Proxy tvkHttpProxy();

    HostnameVerifier adHostnameVerifier();

    SSLSocketFactory adSslSocketFactory();

    /**
     * Host and port pair returned by tvkHttpProxy, held in public mutable fields.
     */
    class Proxy {
        public Proxy(String host, int port) {
            this.host = host;
            this.port = port;
        }

        public String host;
        public int port;
    }

}
