/*
 * Implements the network service interface as a stateless facade: each method forwards its
 * arguments unchanged to a static call. Most calls go to TVNetwork, logging is set up through
 * TVNetLog.init, and cache-header parsing is done by TVHttpHeaderParser. The class holds no
 * fields, so whatever these setters configure lives behind those static calls and is shared by
 * every instance. Outside the package the class cannot be named, and TVNetworkServiceFactory hands
 * out its single instance.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

class TVNetworkService implements ITVNetworkService {
    @Override
    public void clearCache() {
        TVNetwork.clearCache();
    }

    @Override
    public void clearImageCache() {
        TVNetwork.clearImageCache();
    }

    @Override
    public long getTotalCacheSize() {
        return TVNetwork.getTotalCacheSize();
    }

    @Override
    public void setCacheSize(int size) {
        TVNetwork.setCacheSize(size);
    }

    @Override
    public void setContext(Context context) {
        TVNetwork.setContext(context);
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        TVNetwork.setSSLSocketFactory(sslSocketFactory);
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier hostNameVerifier) {
        TVNetwork.setHostnameVerifier(hostNameVerifier);
    }

    @Override
    public void setIsHttpsStrick(boolean isHttpsStrict) {
        TVNetwork.setIsHttpsStrick(isHttpsStrict);
    }

    @Override
    public void setRequestScheme(String scheme) {
        TVNetwork.setRequestScheme(scheme);
    }

    @Override
    public void setHost(String host) {
        TVNetwork.setHost(host);
    }

    @Override
    public void setPort(int port) {
        TVNetwork.setPort(port);
    }

    @Override
    public void setThreadPriority(int priority) {
        TVNetwork.setThreadPriority(priority);
    }

    @Override
    public void setTvDomainInterceptor(ITVDomainInterceptor interceptor) {
        TVNetwork.setTvDomainInterceptor(interceptor);
    }

    @Override
    public void setTvDnsInterceptor(ITVHttpDNSInterceptor interceptor) {
        TVNetwork.setTvDnsInterceptor(interceptor);
    }

    @Override
    public void setDefaultIpListener(ITVDefaultIpListener listener) {
        TVNetwork.setDefaultIpListener(listener);
    }

    @Override
    public void setIpRetryInterrupt(ITVIpRetryInterrupt interrupt) {
        TVNetwork.setIpRetryInterrupt(interrupt);
    }

    @Override
    public void setSSLExpInterceptor(ITVSSLExceptionInterceptor interceptor) {
        TVNetwork.setSSLExpInterceptor(interceptor);
    }

    @Override
    public void registerLogListener(ITVLogListener listener, boolean printLog) {
        // Unlike the other setters, this routes to TVNetLog.init and passes the listener together
        // with the printLog flag in one call.
        TVNetLog.init(listener, printLog);
    }

    @Override
    public void cancelAll(Object tag) {
        // Cancellation is by tag, and the tag is forwarded unchanged to TVNetwork.cancelAll.
        TVNetwork.cancelAll(tag);
    }

    @Override
    public <T> void sendCacheRequest(ITVRequest<T> request) {
        TVNetwork.sendCacheRequest(request);
    }

    @Override
    public <T> void sendCacheRequest(Activity activity, ITVRequest<T> request) {
        // Overloads taking an Activity or Fragment pass that component to TVNetwork alongside the
        // request, while the plain overload passes none.
        TVNetwork.sendCacheRequest(activity, request);
    }

    @Override
    public <T> void sendCacheRequest(Fragment fragment, ITVRequest<T> request) {
        TVNetwork.sendCacheRequest(fragment, request);
    }

    @SuppressWarnings("deprecation")
    @Override
    public CacheData parseCacheHeaders(TVNetworkResponse response) {
        // Parsing of cache headers is handed to TVHttpHeaderParser rather than to TVNetwork.
        return TVHttpHeaderParser.parseCacheHeaders(response);
    }

    @Override
    public <T> void get(ITVRequestBase<T> request) {
        TVNetwork.get(request);
    }

    @Override
    public <T> void get(Activity activity, ITVRequestBase<T> request) {
        TVNetwork.get(activity, request);
    }

    @Override
    public <T> void get(Fragment fragment, ITVRequestBase<T> request) {
        TVNetwork.get(fragment, request);
    }

    @Override
    public <T> void get(ITVRequest<T> request, ITVResponse<T> response) {
        // With a response callback, this interface's plain get routes to
        // TVNetwork.getOnMainThread, while getOnSubThread routes to TVNetwork.get. The names
        // differ between the two layers, so keep this pairing when editing any of the three
        // overload pairs.
        TVNetwork.getOnMainThread(request, response);
    }

    @Override
    public <T> void getOnSubThread(ITVRequest<T> request, ITVResponse<T> response) {
        TVNetwork.get(request, response);
    }

    @Override
    public <T> void get(Activity activity, ITVRequest<T> request, ITVResponse<T> response) {
        // This is the Activity variant of the same pairing: get maps to getOnMainThread, and
        // getOnSubThread maps to TVNetwork.get.
        TVNetwork.getOnMainThread(activity, request, response);
    }

    @Override
    public <T> void getOnSubThread(Activity activity, ITVRequest<T> request, ITVResponse<T> response) {
        TVNetwork.get(activity, request, response);
    }

    @Override
    public <T> void get(Fragment fragment, ITVRequest<T> request, ITVResponse<T> response) {
        // This is the Fragment variant of the same pairing: get maps to getOnMainThread, and
        // getOnSubThread maps to TVNetwork.get.
        TVNetwork.getOnMainThread(fragment, request, response);
    }

    @Override
    public <T> void getOnSubThread(Fragment fragment, ITVRequest<T> request, ITVResponse<T> response) {
        TVNetwork.get(fragment, request, response);
    }
}
