/*
 * Contract for creating an INetwrok from a context, DNS interceptor, host, HTTPS strictness flag,
 * scheme, port, and TLS verifier and socket factory.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.content.Context;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

interface INetworkFactory {
    INetwrok build(Context context, ITVHttpDNSInterceptor iTVHttpDNSInterceptor, String host, boolean isHttpsStrick, String requestScheme, int port, HostnameVerifier hostnameVerifier, SSLSocketFactory sslSocketFactory);
}
