/*
 * Adapts a TVJsonArrayRequest into a CommonRequest<JSONArray> for the request queue. The built
 * request parses the response body with JSONArray, calls back into the wrapped request's
 * listeners, and takes its URL and cancellation state from it. A retry adapter and copies of the
 * wrapped request's timing, IP, tag, mode and cookie settings complete it.
 */
package com.tencent.qqlivetv.modules.ott.network;

import com.android.volley.VolleyError;
import com.android.volley.RetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.tencent.qqlive.core.BaseRequest;
import com.tencent.qqlive.core.CommonRequest;

import org.json.JSONArray;
import org.json.JSONException;

class TvJsonArrayRequestProxy {

    /**
     * Read once in create() and again later by each callback of the built request.
     */
    private TVJsonArrayRequest mRequest;

    public TvJsonArrayRequestProxy(TVJsonArrayRequest request) {
        this.mRequest = request;
    }

    public BaseRequest<JSONArray> create() {

        CommonRequest<JSONArray> jsonArrayRequest =
                new CommonRequest<JSONArray>(new Response.Listener<JSONArray>() {
                    @Override 
                    public void onResponse(JSONArray response) {
                        // The queue delivers network results only, so there is no cache hint.
                        boolean bCacheHint = false;
                        // bCacheHint is always false here, so onPreResponse runs before each
                        // successful delivery.
                        if (!(mRequest.getRequestMode() == 1
                                && bCacheHint)) {
                            mRequest.onPreResponse();
                        }
                        mRequest.getResponseListener().onResponse(response, bCacheHint);
                    }
                }, new Response.ErrorListener() {
                    @Override 
                    public void onErrorResponse(VolleyError volleyError) {
                        // Errors always call onPreResponse and are converted by ErrorParser before
                        // reaching the caller.
                        mRequest.onPreResponse();
                        mRequest.getErrorListener().onErrorResponse(ErrorParser
                                                                            .parse(volleyError));
                    }
                }) {
                    @Override
                    public JSONArray parse(String response) throws JSONException {
                        // A body that is not a JSON array throws JSONException from here.
                        return new JSONArray(response);
                    }

                    @Override
                    public String getRequstName() {
                        return "json_array_request";
                    }

                    @Override
                    protected String makeRequestUrl() {
                        return mRequest.getUrl();
                    }

                    @Override
                    protected boolean isCancelRequest() {
                        return mRequest.isCanceled();
                    }
                };

        RetryPolicy retryPolicy = new RetryPolicy() {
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

                // Wraps only the network response for the TV policy; when that policy throws,
                // Volley receives the original error and stops retrying.
                TVNetError tvNetError = new TVNetError();
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    tvNetError.networkResponse =
                            new TVNetworkResponse(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs, 0);
                }
                try {
                    mRequest.getRetryPolicy().retry(tvNetError);
                } catch (TVNetError e) {
                    throw error;
                }
            }

            public boolean canIpReplace() {
                return mRequest.getRetryPolicy().canIpReplace();
            }

        };
        // Settings are read from the wrapped request once, at create() time, along with the cookie
        // set below.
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
