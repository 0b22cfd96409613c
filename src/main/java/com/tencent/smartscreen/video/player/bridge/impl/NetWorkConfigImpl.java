/*
 * Supplies network hooks to the player. DNS lookups go through the app's HTTP DNS resolver. The
 * custom HTTP processor is used only when the global config allows it. Ad TLS settings and the
 * HTTP proxy are not supplied.
 */
package com.tencent.smartscreen.video.player.bridge.impl;

import com.tencent.ktsdk.ktplayerkit.base.dependence.INetWorkConfig;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlivetv.AppHttpDns;
import com.tencent.qqlivetv.HttpDnsHolder;
import com.tencent.qqlivetv.base.config.ConfigManager2;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.player.bridge.network.TvkHttpProcessor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class NetWorkConfigImpl implements INetWorkConfig {
    /**
     * A missing key reads as 1, so the custom network path is on by default. Any other stored
     * value, for example 0, turns it off.
     */
    private static boolean isCustomTvkNetworkEnabled() {
        return ConfigManager2.getInstance().getInt("player_custom_tvk_network_lib", 1) == 1;
    }

    @Override
    public HostnameVerifier adHostnameVerifier() {
        return null;
    }

    @Override
    public SSLSocketFactory adSslSocketFactory() {
        return null;
    }

    /**
     * Each call creates a new adaptor, and each adaptor has its own AppHttpDns wrapper.
     */
    @Override
    public TVKSDKMgr.DnsResolver tvkDns() {
        return new DnsResolverAdaptor();
    }

    @Override
    public ITVKHttpProcessor tvkHttpProcessor() {
        // When the switch is off, null is returned instead of a processor.
        if (isCustomTvkNetworkEnabled()) {
            return new TvkHttpProcessor();
        }

        return null;
    }

    @Override
    public Proxy tvkHttpProxy() {
        return null;
    }

    @Override
    public boolean tvkHttpProxyEnable() {
        return false;
    }

    /**
     * Adapts the app's HTTP DNS to the player's resolver interface. UnknownHostException is not
     * thrown to the player: the failure is logged and null is returned.
     */
    private static class DnsResolverAdaptor implements TVKSDKMgr.DnsResolver {
        private final AppHttpDns resolver = new AppHttpDns(HttpDnsHolder.getResolver());

        @Override
        public List<InetAddress> lookup(String host) {
            try {
                return resolver.lookup(host);
            } catch (UnknownHostException e) {
                KTLog.w("DNSResolverAdaptor", "lookup failed with exception:" + e);
                return null;
            }
        }
    }
}
