/*
 * Holds process-wide static network settings and applies them to an OkHttpClient.Builder in
 * configureClient. The setters ignore null, empty or non-positive values, so once set, proxyHost,
 * proxyPort, hostnameVerifier and sslSocketFactory can be replaced but not cleared; skipSsl takes
 * any value. configureClient reads the current values at call time, so settings must be in place
 * before a builder is configured, and builders configured earlier keep what they got.
 */
package com.tencent.qqlivetv;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.OkHttpClient;

import java.net.InetSocketAddress;
import java.net.Proxy;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Network Configuration Tools Class
 */
public class NetworkConfig {

    /**
     * Empty host or port -1 means no proxy; both must be set before configureClient adds one.
     */
    private static String proxyHost = "";

    private static int proxyPort = -1;

    /**
     * When true, configureClient sets neither the SSL factory nor the hostname verifier, leaving
     * the builder's own.
     */
    private static boolean skipSsl = false;

    private static HostnameVerifier hostnameVerifier;

    private static SSLSocketFactory sslSocketFactory;

    public NetworkConfig() {
    }

    /**
     * Config client dns, proxy and ssl settings
     * @param clientBuilder : client
     */
    public static void configureClient(OkHttpClient.Builder clientBuilder) {
        if (clientBuilder == null) {
            return;
        }
        // The AppHttpDns wraps whatever resolver the holder has at this call.
        if(HttpDnsHolder.getResolver() != null){
            clientBuilder.dns(new AppHttpDns(HttpDnsHolder.getResolver()));
        }
        if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
            // For example, a host with port 8080 gives an HTTP proxy at host:8080, while a port
            // still at -1 skips the proxy.
            clientBuilder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
        }

        if (!skipSsl) {
            SSLSocketFactory sslSocketFactory = NetworkConfig.sslSocketFactory;
            if(sslSocketFactory != null) {
                clientBuilder.sslSocketFactory(sslSocketFactory);
            }
            HostnameVerifier hostnameVerifier = NetworkConfig.hostnameVerifier;
            if(hostnameVerifier != null) {
                clientBuilder.hostnameVerifier(hostnameVerifier);
            } else {
                // A missing verifier is only logged; the builder keeps its own.
                Log.e("NetWork", "sHostnameVerifier is null!");
            }
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public static SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public static void setHostnameVerifier(HostnameVerifier verifier) {
        if(verifier != null) {
            hostnameVerifier = verifier;
        }
    }

    public static void setSkipSsl(boolean skipSsl) {
        NetworkConfig.skipSsl = skipSsl;
    }

    public static void setProxyHost(String proxyHost) {
        if (!TextUtils.isEmpty(proxyHost)) {
            NetworkConfig.proxyHost = proxyHost;
        }
    }

    public static void setProxyPort(int proxyPort) {
        if (proxyPort > 0) {
            NetworkConfig.proxyPort = proxyPort;
        }
    }

    public static void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        if(sslSocketFactory != null) {
            NetworkConfig.sslSocketFactory = sslSocketFactory;
        }
    }
}
