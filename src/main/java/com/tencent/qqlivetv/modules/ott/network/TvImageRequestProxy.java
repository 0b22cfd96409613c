package com.tencent.qqlivetv.modules.ott.network;

import android.graphics.Bitmap;

import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.tencent.volley.a;
import com.lanvenex.tencent.volley.j;
import com.lanvenex.tencent.volley.l;
import com.lanvenex.tencent.volley.n;
import com.lanvenex.tencent.volley.toolbox.g;
import com.lanvenex.tencent.volley.toolbox.i;

/**
 * Builds a library image request that mirrors a TVImageRequest. Callbacks, response parsing,
 * cancellation, the retry policy, and timing and IP fields are all forwarded to the wrapped
 * request.
 */
class TvImageRequestProxy {

    private TVImageRequest mRequest;

    public TvImageRequestProxy(TVImageRequest request) {
        this.mRequest = request;
    }

    public i create() {

        i imageRequest =
                new i(mRequest.getUrl(), new l.b<Bitmap>() {
                    @Override 
                    public void onResponse(Bitmap bitmap, boolean bCacheHint) {
                        // This follows the same rule as TvGlobalManager. A cache hit in request
                        // mode 1 skips onPreResponse, while other results and all errors call it
                        // first.
                        if (!(mRequest.getRequestMode() == 1
                                && bCacheHint)) {
                            mRequest.onPreResponse();
                        }
                        mRequest.getResponseListener().onResponse(bitmap, bCacheHint);
                    }
                }, mRequest.getMaxWidth(), mRequest.getMaxHeight(), mRequest.getDecodeConfig(),
                        new l.a() {
                            @Override 
                            public void onErrorResponse(VolleyError volleyError) {
                                mRequest.onPreResponse();
                                mRequest.getErrorListener().onErrorResponse(ErrorParser
                                                                                    .parse
                                                                                            (volleyError));
                            }
                        }, new g() {
                    @Override public void reportCgiAccessQuality(String requestNmae, String host,
                                                                 int sourceType, int state,
                                                                 int errorCode, int useTime,
                                                                 int connectTime,
                                                                 int transferTime, String ip,
                                                                 int sotimeout, int contimeout,
                                                                 int retrycount, int usededefaultip) {

                        mRequest.getReportListener()
                                .reportCgiAccessQuality(requestNmae, host, sourceType, state,
                                        errorCode, useTime, connectTime, transferTime, ip,
                                        sotimeout, contimeout, retrycount, usededefaultip);
                    }
                }) {
                    @Override 
                    protected boolean isCancelRequest() {
                        return mRequest.isCanceled();
                    }

                    @Override 
                    public l<Bitmap> parseNetworkResponse(
                            j response) {
                        TVNetworkResponse networkResponse =
                                new TVNetworkResponse(response.a, response.b, response
                                                              .c, response.d, response.f, response
                                                              .g);
                        TVResponse<Bitmap> parseResponse =
                                (TVResponse<Bitmap>) mRequest.parseNetworkResponse(networkResponse);
                        // A null parse result falls back to the library's own bitmap decoding. A
                        // result that carries an error is delivered as an error response instead
                        // of a bitmap.
                        if (parseResponse != null) {
                            if (parseResponse.error != null) {
                                return l.a(ErrorParser.parse(parseResponse.error));
                            }

                            // When the parser supplies no cache data, the bitmap is delivered with
                            // a null cache entry.
                            a.a_2 cacheEntry = null;
                            if (parseResponse.cacheEntry != null) {
                                cacheEntry = new a.a_2();
                                CacheData cacheData = parseResponse.cacheEntry;
                                cacheEntry.e = cacheEntry.d = cacheData.ttl;
                                cacheEntry.c = cacheData.serverDate;
                                cacheEntry.a = cacheData.data;
                                cacheEntry.f = cacheData.responseHeaders;
                                cacheEntry.b = cacheData.etag;
                            }
                            return l.c(parseResponse.result, cacheEntry);
                        }
                        return super.parseNetworkResponse(response);
                    }
                }
            ;

        n retryPolicy = new n() {
            @Override 
            public int getCurrentTimeout() {
                return mRequest.getRetryPolicy().getCurrentTimeout();
            }

            @Override 
            public int getCurrentRetryCount() {
                return mRequest.getRetryPolicy().getCurrentRetryCount();
            }

            // The library error is translated into a TVNetError that carries only the network
            // response, if there is one. When the wrapped policy gives up by throwing TVNetError,
            // the original VolleyError is rethrown, so the library sees its own exception type.
            @Override 
            public void retry(VolleyError error) throws VolleyError {
                TVNetError tvNetError = new TVNetError();
                j response = error.H;
                if (response != null) {
                    tvNetError.networkResponse =
                            new TVNetworkResponse(response.a, response.b, response.c,
                                    response.d, response.f, response.g);
                }
                try {
                    mRequest.getRetryPolicy().retry(tvNetError);
                } catch (TVNetError e) {
                    throw error;
                }
            }

            @Override 
            public boolean canIpReplace() {
                return mRequest.getRetryPolicy().canIpReplace();
            }
        };

        // These fields are copied once at creation. Later changes to them on mRequest do not reach
        // the built request.
        imageRequest.mConnectTime = mRequest.mConnectTime;
        imageRequest.mDefaultIp = mRequest.mDefaultIp;
        imageRequest.mDomain = mRequest.mDomain;
        imageRequest.mServerIp = mRequest.mServerIp;
        imageRequest.mTransferTime = mRequest.mTransferTime;
        imageRequest.mUsedIp = mRequest.mUsedIp;

        imageRequest.setCallbackExecutor(mRequest.getCallbackExecutor());
        imageRequest.setRetryPolicy(retryPolicy);
        imageRequest.setTag(mRequest.getTag());
        imageRequest.setLogicTimeOutMode(mRequest.getLogicTimeOutMode());
        imageRequest.setRequestHandlerType(mRequest.getRequestHandlerType());
        imageRequest.setRequestMode(mRequest.getRequestMode());
        imageRequest.setMethod(mRequest.getMethod());
        return imageRequest;
    }
}
