/*
 * Adapts the app's ITV network interfaces onto a VolleyManager singleton. The constructor passes
 * the cookie, connection cap, hostname verifier and socket factory to q. It then runs init, which
 * installs a logging adapter and an optional DNS lookup hook, builds the manager and keeps its
 * instance in mGlobalMgr. Each get call wraps the caller's request in a proxy chosen by runtime
 * type and sends it through either the manager's app engine or its request queue. The remaining
 * setters wrap the caller's interceptors and listeners in the library's callback types and install
 * them on that same manager.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.content.Context;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lanvenex.tencent.volley.k;
import com.lanvenex.tencent.volley.o;
import com.lanvenex.tencent.volley.toolbox.q;
import com.tencent.qqlive.core.BaseRequest;
import com.tencent.qqlive.core.RequestCallback;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.InterruptListener;
import com.tencent.qqlivetv.OfflineParams;
import com.tencent.qqlivetv.SslTimeChecker;
import com.tencent.qqlivetv.UrlReplacer;
import com.tencent.qqlivetv.VolleyManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

class TvGlobalManager implements INetwrok {
    /**
     * Set by init from VolleyManager.getInstance(); every other method dereferences it, so it is
     * only usable once init has run, which the constructor does.
     */
    private VolleyManager mGlobalMgr;

    public TvGlobalManager(Context context, ITVHttpDNSInterceptor dnsInterceptor,
                           String channel, boolean httpDnsEnable,
                           String sharedCookie,
                           int maxConnectionCount,
                           HostnameVerifier mHostnameVerifier,
                           SSLSocketFactory sslSocketFactory) {
        // These four values are handed over before init runs, and so before
        // VolleyManager.initWithOptions is called.
        q.d(sharedCookie);
        q.g(maxConnectionCount);
        q.e(mHostnameVerifier);
        q.h(sslSocketFactory);
        init(context, dnsInterceptor, channel, httpDnsEnable);
    }

    public void init(Context context, final ITVHttpDNSInterceptor dnsInterceptor, String channel, boolean httpDnsEnable) {
        // A logging adapter that forwards each level to the matching TVNetLog method is passed to
        // o.f together with TVNetLog.DEBUG.
        o.f(new com.lanvenex.tencent.volley.f() {

            @Override public int v(String tag, String msg) {
                return TVNetLog.v(tag, msg);
            }

            public int v(String tag, String msg, Throwable tr) {
                return TVNetLog.v(tag, msg);
            }

            @Override public int i(String tag, String msg) {
                return TVNetLog.i(tag, msg);
            }

            public int i(String tag, String msg, Throwable tr) {
                return TVNetLog.i(tag, msg);
            }

            @Override public int e(String tag, String msg) {
                return TVNetLog.e(tag, msg);
            }

            @Override public int e(String tag, String msg, Throwable tr) {
                return TVNetLog.e(tag, msg, tr);
            }

            public int w(String tag, String msg) {
                return TVNetLog.w(tag, msg);
            }

            public int w(String tag, String msg, Throwable tr) {
                return TVNetLog.w(tag, msg);
            }

            public int w(String tag, Throwable tr) {
                // A null throwable is logged as an empty string; otherwise only its message is
                // logged.
                return TVNetLog.w(tag, tr == null ? "" : tr.getMessage());
            }

            @Override 
            public int d(String tag, String msg) {
                return TVNetLog.d(tag, msg);
            }

            public int d(String tag, String msg, Throwable tr) {
                return TVNetLog.d(tag, msg);
            }


        }, TVNetLog.DEBUG);
        // Stays null when no DNS interceptor is given, so VolleyManager is initialised without a
        // custom lookup.
        OfflineParams offlineParams = null;
        if (dnsInterceptor != null) {
            offlineParams = new OfflineParams() {
                // Delegates to the interceptor; an UnknownHostException is passed to o.c and null
                // is returned instead of the exception propagating.
                @Override public List<InetAddress> lookup(String ip) {
                    List<InetAddress> result = null;
                    try {
                        result = dnsInterceptor.lookup(ip);
                    } catch (UnknownHostException e) {
                        o.c("UnknownHostException", e.toString());
                    }
                    return result;
                }
            };
        }
        // The same httpDnsEnable flag goes both to q and to initWithOptions.
        q.f(httpDnsEnable);
        VolleyManager.initWithOptions(context.getApplicationContext(), 4, false, offlineParams, httpDnsEnable, channel);
        mGlobalMgr = VolleyManager.getInstance();
    }

    @Override
    public <T> void get(final ITVRequest<T> request,
                        final ITVResponse<T> response) {
        // Failures always call onPreResponse first, then copy the four error fields into a
        // TVRespErrorData for the caller.
        RequestCallback<T> listener = new RequestCallback<T>() {

            @Override 
            public void onFailure(RespErrorData failure) {
                request.onPreResponse();
                TVRespErrorData errorData =
                        new TVRespErrorData(failure.errCode, failure.bizCode, failure.errMsg, failure.errDetail);
                response.onFailure(errorData);
            }

            @Override 
            public void onSuccess(T result, boolean bCacheHint) {
                // onPreResponse is skipped only for a cache hit in request mode 1: mode 1 with
                // bCacheHint true skips it, while mode 1 with a network result, or any other mode
                // with a cache hit, still calls it.
                if (!(request.getRequestMode() == 1 && bCacheHint)) {
                    request.onPreResponse();
                }
                response.onSuccess(result, bCacheHint);
            }
        };

        // Branch order matters: TVJceRequest and TVCommRequest are tested before the general case
        // so the more specific proxy is built, and the last branch matches any non-null request
        // because the parameter is already an ITVRequest.
        BaseRequest<T> proxyContext = null;
        if (request instanceof TVJceRequest) {
            TVJceRequest<T> jceRequest = (TVJceRequest<T>) request;
            proxyContext = new TvJceRequestProxy<T>(jceRequest).create();
        } else if (request instanceof TVCommRequest) {
            TVCommRequest commRequest = (TVCommRequest) request;
            proxyContext = new TvCommRequestProxy<>(commRequest).create();
        } else if (request instanceof ITVRequest) {
            proxyContext = new TvBaseRequestProxy<T>(request).create();
        }
        // The proxy and the adapted listener go to the manager's app engine, not to the request
        // queue used by the other get overload.
        mGlobalMgr.getAppEngine().sendRequest(proxyContext, listener);
    }

    @Override 
    public <T> void get(ITVRequestBase<T> request) {
        // Chooses a proxy by runtime type, most specific first, and queues the resulting Volley
        // request; a null request or an unmatched type leaves volleyRequest null and raises
        // IllegalStateException.
        Request volleyRequest = null;
        if (request instanceof TVJsonObjectRequest) {
            TVJsonObjectRequest jsonObjectRequest = (TVJsonObjectRequest) request;
            volleyRequest = new TvJsonObjectRequestProxy(jsonObjectRequest).create();
        } else if (request instanceof TVJsonArrayRequest) {
            TVJsonArrayRequest jsonArrayRequest = (TVJsonArrayRequest) request;
            volleyRequest = new TvJsonArrayRequestProxy(jsonArrayRequest).create();
        } else if (request instanceof TVImageRequest) {
            TVImageRequest imageRequest = (TVImageRequest) request;
            volleyRequest = new TvImageRequestProxy(imageRequest).create();
        } else if (request instanceof TVCommRequest) {
            TVCommRequest commRequest = (TVCommRequest) request;
            volleyRequest = new TvCommRequestProxy<>(commRequest).create();
        } else if (request instanceof ITVRequest) {
            ITVRequest<T> itvRequest = (ITVRequest<T>) request;
            volleyRequest = new TvBaseRequestProxy<T>(itvRequest).create();
        }
        if (volleyRequest == null) {
            throw new IllegalStateException("jsonRequest not Valid.");
        }
        mGlobalMgr.getRequestQueue().a(volleyRequest);
    }

    @Override 
    public <T> void getOnMainThread(ITVRequest<T> request, ITVResponse<T> response) {
        // Proceeds only on the thread that owns the main looper; on any other thread it throws
        // rather than posting the call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.get(request, response);
        } else {
            throw new IllegalStateException("feedLoader must be invoked from the main thread.");
        }
    }

    @Override 
    public void setCacheSize(int cacheSize) {
        mGlobalMgr.setCacheSize(cacheSize);
    }

    @Override 
    public <T> void sendCacheRequest(ITVRequest<T> request) {
        // Only the Jce and comm request types are wrapped here, unlike get, which also has a
        // generic ITVRequest case.
        BaseRequest<T> proxyContext = null;
        if (request instanceof TVJceRequest) {
            TVJceRequest<T> jceRequest = (TVJceRequest<T>) request;
            proxyContext = new TvJceRequestProxy<T>(jceRequest).create();
        } else if (request instanceof TVCommRequest) {
            TVCommRequest commRequest = (TVCommRequest) request;
            proxyContext = new TvCommRequestProxy<>(commRequest).create();
        }
        mGlobalMgr.getAppEngine().sendCacheRequest(proxyContext);
    }

    @Override
    public void setSSLExceptionInterceptor(final ITVSSLExceptionInterceptor sslExpInterceptor) {
        // A null interceptor returns early and leaves any previously set SslTimeChecker in place;
        // the setters for IP retry interrupts and domain interceptors below behave the same way.
        if (sslExpInterceptor == null) {
            return;
        }
        mGlobalMgr.setSslTimeChecker(new SslTimeChecker() {
            @Override 
            public boolean isSSLTimeError(SSLException e) {
                return sslExpInterceptor.isSSLTimeError(e);
            }
        });
    }

    @Override 
    public void setDefaultIpListener(final ITVDefaultIpListener defaultIpListener) {

        // Each of the three callbacks forwards to the caller's listener unchanged; the adapter is
        // registered on the request queue through m.
        mGlobalMgr.getRequestQueue().m(new k
                                  .b() {
            @Override 
            public String getDefaultIP(String domain) {
                return defaultIpListener.getDefaultIP(domain);
            }

            @Override 
            public void setDefaultIPStatus(String domain, boolean isAlive) {
                defaultIpListener.setDefaultIPStatus(domain, isAlive);
            }

            @Override 
            public String getUnusedIp(String domain, String usedIp) {
                return defaultIpListener.getUnusedIp(domain, usedIp);
            }
        });
    }

    @Override 
    public void setIpRetryInterrupt(final ITVIpRetryInterrupt ipRetryInterrupt) {
        if (ipRetryInterrupt == null) {
            return;
        }
        mGlobalMgr.setInterruptListener(new InterruptListener() {
            // The listener's boolean is returned as is, so the caller decides for each error and
            // IP.
            @Override public boolean onInterrupt(VolleyError error, String ip) {
                return ipRetryInterrupt.onInterrupt(error, ip);
            }
        });
    }

    @Override 
    public void setTvDomainInterceptor(final ITVDomainInterceptor domainInterceptor) {
        if (domainInterceptor == null) {
            return;
        }
        mGlobalMgr.setUrlReplacer(new UrlReplacer() {
            @Override 
            public String replaceUrlDomain(String url) {
                return domainInterceptor.replaceUrlDomain(url);
            }
        });
    }

    @Override 
    public long getTotalCacheSize() {
        // Reads the size through the request queue's g() object; clearCache clears that same
        // object, while clearImageCache goes through the manager instead.
        return mGlobalMgr.getRequestQueue().g().d();
    }

    @Override
    public void clearCache() {
        mGlobalMgr.getRequestQueue().g().clear();
    }

    @Override
    public void cancelAll(Object tag) {
        mGlobalMgr.getRequestQueue().c(tag);
    }

    @Override
    public void clearImageCache() {
        mGlobalMgr.clearImageCache();
    }

    @Override
    public void setThreadPriority(int threadPriority) {
        mGlobalMgr.getAppEngine().setThreadPriority(threadPriority);
    }
}
