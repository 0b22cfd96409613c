/*
 * Creates a fresh OkHttp builder. It adds an HTTP proxy only when the caller asks for one and a
 * non-empty proxy host and a port other than -1 are both set; otherwise the builder keeps OkHttp's
 * defaults.
 */
package com.tencent.qqlivetv.base.http;

import android.text.TextUtils;

import okhttp3.OkHttpClient;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class HttpClientFactory {
    private static String proxyHost = "";
    private static int proxyPort = -1;

    public static OkHttpClient.Builder createBuilder(boolean useProxy){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if(useProxy && !TextUtils.isEmpty(proxyHost) && -1 != proxyPort){
            builder.proxy(new Proxy(Proxy.Type.HTTP , new InetSocketAddress(proxyHost , proxyPort)));
        }

        return builder;
    }
}
