/*
 * Contract for a network backend: it submits requests with a response callback, as self-contained
 * requests, on the main thread, or as cache requests, and it cancels requests by tag, manages the
 * response and image caches, and installs hooks for default IPs, IP retries, SSL exceptions and
 * domains.
 */
package com.tencent.qqlivetv.modules.ott.network;

interface INetwrok {
    void cancelAll(Object tag);

    void clearCache();

    void clearImageCache();

    <T> void get(ITVRequest<T> iTVRequest, ITVResponse<T> iTVResponse);

    <T> void get(ITVRequestBase<T> iTVRequestBase);

    <T> void getOnMainThread(ITVRequest<T> iTVRequest, ITVResponse<T> iTVResponse);

    long getTotalCacheSize();

    <T> void sendCacheRequest(ITVRequest<T> iTVRequest);

    void setCacheSize(int size);

    void setDefaultIpListener(ITVDefaultIpListener iTVDefaultIpListener);

    void setIpRetryInterrupt(ITVIpRetryInterrupt iTVIpRetryInterrupt);

    void setSSLExceptionInterceptor(ITVSSLExceptionInterceptor iTVSSLExceptionInterceptor);

    void setThreadPriority(int priority);

    void setTvDomainInterceptor(ITVDomainInterceptor iTVDomainInterceptor);
}
