package com.tencent.qqlivetv.modules.ott.network;

import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.tencent.volley.j;
import com.lanvenex.tencent.volley.n;
import com.lanvenex.tencent.volley.toolbox.k;
import com.lanvenex.tencent.volley.toolbox.l;

import org.json.JSONObject;

class TvJsonObjectRequestProxy {

    private TVJsonObjectRequest mRequest;

    public TvJsonObjectRequestProxy(TVJsonObjectRequest request) {
        mRequest = request;
    }

    public l create() {
        k volleyRequest = new k(mRequest.getUrl(), mRequest.getRequestBody(),
                new com.lanvenex.tencent.volley.l.b<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean isFromCache) {
                        // onPreResponse is skipped only for a cached response while the request
                        // mode is 1; every network response and every other mode runs it before
                        // the listener.
                        boolean flag = (mRequest.getRequestMode() == 1) && isFromCache ? false : true;
                        if (flag) {
                            mRequest.onPreResponse();
                        }
                        mRequest.getResponseListener().onResponse(response, isFromCache);
                    }
                },
                new com.lanvenex.tencent.volley.l.a() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors always run onPreResponse before the error listener, the same as
                        // network responses do.
                        mRequest.onPreResponse();
                        mRequest.getErrorListener().onErrorResponse(ErrorParser.parse(error));
                    }
                });
        // Cancellation is read from the wrapped request on each check, so cancelling it also stops
        // this volley request.
        volleyRequest.a(new l.a() {
            @Override
            public boolean cancel() {
                return mRequest.isCanceled();
            }
        });
        n retryPolicy = new n() {

            @Override
            public void retry(VolleyError error) throws VolleyError {
                TVNetError tvNetError = new TVNetError();
                j networkResponse = error.H;
                if (networkResponse != null) {
                    tvNetError.networkResponse = new TVNetworkResponse(networkResponse.a,
                            networkResponse.b, networkResponse.c, networkResponse.d,
                            networkResponse.f, networkResponse.g);
                }
                // The wrapped policy gets a TVNetError that carries a copy of the network
                // response. Returning normally allows the retry. If it throws, the original
                // VolleyError is rethrown, so volley only ever sees its own error type.
                try {
                    mRequest.getRetryPolicy().retry(tvNetError);
                } catch (TVNetError e) {
                    // simply not throw TVNetError
                    throw error;
                }
            }

            @Override
            public boolean canIpReplace() {
                return mRequest.getRetryPolicy().canIpReplace();
            }

            @Override
            public int getCurrentRetryCount() {
                return mRequest.getRetryPolicy().getCurrentRetryCount();
            }

            @Override
            public int getCurrentTimeout() {
                return mRequest.getRetryPolicy().getCurrentTimeout();
            }
        };
        // Fields are copied once when create runs, so later changes to the wrapped request do not
        // reach this volley request.
        volleyRequest.mConnectTime = mRequest.mConnectTime;
        volleyRequest.mDefaultIp = mRequest.mDefaultIp;
        volleyRequest.mDomain = mRequest.mDomain;
        volleyRequest.mServerIp = mRequest.mServerIp;
        volleyRequest.mTransferTime = mRequest.mTransferTime;
        volleyRequest.mUsedIp = mRequest.mUsedIp;
        volleyRequest.setCallbackExecutor(mRequest.getCallbackExecutor());
        volleyRequest.setRetryPolicy(retryPolicy);
        volleyRequest.setTag(mRequest.getTag());
        volleyRequest.setLogicTimeOutMode(mRequest.getLogicTimeOutMode());
        volleyRequest.setRequestMode(mRequest.getRequestMode());
        volleyRequest.setRequestHandlerType(mRequest.getRequestHandlerType());
        volleyRequest.setRequestMode(mRequest.getRequestMode());
        volleyRequest.setMethod(mRequest.getMethod());
        volleyRequest.setCookie(mRequest.getCookie());
        return volleyRequest;
    }
}
