/*
 * Public contract of the network service. Requests can be tied to an Activity, tied to a Fragment,
 * or left unscoped. get accepts both the paired request-and-response form and the self-contained
 * ITVRequestBase form, while getOnSubThread and sendCacheRequest take only ITVRequest. The setters
 * supply the context, host, scheme, port, HTTPS strictness, TLS verifier, socket factory and DNS
 * interceptor, which are the same values INetworkFactory.build receives. Further methods control
 * the caches, logging and interceptor hooks.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public interface ITVNetworkService {
    void cancelAll(Object tag);

    void clearCache();

    void clearImageCache();

    <T> void get(Activity activity, ITVRequest<T> iTVRequest, ITVResponse<T> iTVResponse);

    <T> void get(Activity activity, ITVRequestBase<T> iTVRequestBase);

    <T> void get(Fragment fragment, ITVRequest<T> iTVRequest, ITVResponse<T> iTVResponse);

    <T> void get(Fragment fragment, ITVRequestBase<T> iTVRequestBase);

    <T> void get(ITVRequest<T> iTVRequest, ITVResponse<T> iTVResponse);

    <T> void get(ITVRequestBase<T> iTVRequestBase);

    <T> void getOnSubThread(Activity activity, ITVRequest<T> iTVRequest, ITVResponse<T> iTVResponse);

    <T> void getOnSubThread(Fragment fragment, ITVRequest<T> iTVRequest, ITVResponse<T> iTVResponse);

    <T> void getOnSubThread(ITVRequest<T> iTVRequest, ITVResponse<T> iTVResponse);

    long getTotalCacheSize();

    /**
     * Extracts cache metadata from a received response as CacheData.
     */
    CacheData parseCacheHeaders(TVNetworkResponse response);

    void registerLogListener(ITVLogListener iTVLogListener, boolean enabled);

    <T> void sendCacheRequest(Activity activity, ITVRequest<T> iTVRequest);

    <T> void sendCacheRequest(Fragment fragment, ITVRequest<T> iTVRequest);

    <T> void sendCacheRequest(ITVRequest<T> iTVRequest);

    void setCacheSize(int size);

    void setContext(Context context);

    void setDefaultIpListener(ITVDefaultIpListener iTVDefaultIpListener);

    void setHost(String host);

    void setHostnameVerifier(HostnameVerifier hostnameVerifier);

    void setIpRetryInterrupt(ITVIpRetryInterrupt iTVIpRetryInterrupt);

    void setIsHttpsStrick(boolean isHttpsStrick);

    void setPort(int port);

    void setRequestScheme(String scheme);

    void setSSLExpInterceptor(ITVSSLExceptionInterceptor iTVSSLExceptionInterceptor);

    void setSSLSocketFactory(SSLSocketFactory sslSocketFactory);

    void setThreadPriority(int priority);

    void setTvDnsInterceptor(ITVHttpDNSInterceptor iTVHttpDNSInterceptor);

    void setTvDomainInterceptor(ITVDomainInterceptor iTVDomainInterceptor);
}
