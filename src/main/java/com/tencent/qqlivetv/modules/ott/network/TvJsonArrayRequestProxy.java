package com.tencent.qqlivetv.modules.ott.network;

import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.tencent.volley.n;
import com.lanvenex.tencent.volley.toolbox.j;
import com.lanvenex.tencent.volley.toolbox.l;

import org.json.JSONArray;

/**
 * Builds a library JSON array request from a TVJsonArrayRequest. Callbacks, cancellation, the
 * retry policy and request settings are forwarded to the wrapped request.
 */
class TvJsonArrayRequestProxy {

    private TVJsonArrayRequest mRequest;

    public TvJsonArrayRequestProxy(TVJsonArrayRequest request) {
        this.mRequest = request;
    }

    public l create() {

        j jsonArrayRequest =
                new j(mRequest.getUrl(), new com.lanvenex.tencent.volley.l.b<JSONArray>() {
                    @Override 
                    public void onResponse(JSONArray response, boolean bCacheHint) {
                        // A cache hit in request mode 1 skips onPreResponse, while network results
                        // and all errors call it first.
                        if (!(mRequest.getRequestMode() == 1
                                && bCacheHint)) {
                            mRequest.onPreResponse();
                        }
                        mRequest.getResponseListener().onResponse(response, bCacheHint);
                    }
                }, new com.lanvenex.tencent.volley.l.a() {
                    @Override 
                    public void onErrorResponse(VolleyError volleyError) {
                        mRequest.onPreResponse();
                        mRequest.getErrorListener().onErrorResponse(ErrorParser
                                                                            .parse(volleyError));
                    }
                });
        // The cancel check defers to the wrapped request's isCanceled.
        jsonArrayRequest.a(new l.a() {
            @Override public boolean cancel() {
                return mRequest.isCanceled();
            }
        });

        n retryPolicy = new n() {
            @Override 
            public int getCurrentTimeout() {
                return mRequest.getRetryPolicy().getCurrentTimeout();
            }

            @Override 
            public int getCurrentRetryCount() {
                return mRequest.getRetryPolicy().getCurrentRetryCount();
            }

            @Override 
            public void retry(VolleyError error) throws VolleyError {

                // Only the network response, if there is one, is carried into the TVNetError. When
                // the wrapped policy throws TVNetError, the original VolleyError is rethrown so
                // the library sees its own type.
                TVNetError tvNetError = new TVNetError();
                com.lanvenex.tencent.volley.j response = error.H;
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
        // These values are copied once at creation. Later changes on mRequest are not picked up.
        jsonArrayRequest.mConnectTime = mRequest.mConnectTime;
        jsonArrayRequest.mDefaultIp = mRequest.mDefaultIp;
        jsonArrayRequest.mDomain = mRequest.mDomain;
        jsonArrayRequest.mServerIp = mRequest.mServerIp;
        jsonArrayRequest.mTransferTime = mRequest.mTransferTime;
        jsonArrayRequest.mUsedIp = mRequest.mUsedIp;
        jsonArrayRequest.setCallbackExecutor(mRequest.getCallbackExecutor());
        jsonArrayRequest.setRetryPolicy(retryPolicy);
        jsonArrayRequest.setTag(mRequest.getTag());
        jsonArrayRequest.setLogicTimeOutMode(mRequest.getLogicTimeOutMode());
        jsonArrayRequest.setRequestMode(mRequest.getRequestMode());
        jsonArrayRequest.setRequestHandlerType(mRequest.getRequestHandlerType());
        jsonArrayRequest.setRequestMode(mRequest.getRequestMode());
        jsonArrayRequest.setMethod(mRequest.getMethod());
        jsonArrayRequest.setCookie(mRequest.getCookie());
        jsonArrayRequest.mUsedIp = mRequest.mUsedIp;
        return jsonArrayRequest;
    }
}
