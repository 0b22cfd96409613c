/*
 * Implements the factory by passing every build argument unchanged to a new TvGlobalManager, so
 * each call returns a separate instance.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.content.Context;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

class GlobalManagerFactory implements INetworkFactory {
    @Override
    public INetwrok build(Context context, ITVHttpDNSInterceptor dnsImp, String host, boolean isHttpsStrick, String requestScheme, int port, HostnameVerifier hostVerifier, SSLSocketFactory sslSocketFactory) {
        return new TvGlobalManager(context, dnsImp, host, isHttpsStrick, requestScheme, port, hostVerifier, sslSocketFactory);
    }
}
