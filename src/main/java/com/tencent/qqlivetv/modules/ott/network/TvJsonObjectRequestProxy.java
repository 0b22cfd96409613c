/*
 * Adapts a TVJsonObjectRequest into a Volley-based CommonRequest that sends the request's JSON
 * body and parses the reply as a JSONObject. create reads the body, builds the CommonRequest with
 * listeners, overrides and a retry policy that all call back into the wrapped request, then copies
 * its timing, IP, tag, mode, method and cookie settings across. Success and error replies each go
 * through onPreResponse before reaching the wrapped request's own listener.
 */
package com.tencent.qqlivetv.modules.ott.network;

import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.RetryPolicy;
import com.android.volley.Response;
import com.tencent.qqlive.core.BaseRequest;
import com.tencent.qqlive.core.CommonRequest;

import org.json.JSONException;
import org.json.JSONObject;

class TvJsonObjectRequestProxy {

    /**
     * Source of every setting and callback; each call to create builds a separate CommonRequest
     * over this same wrapped request.
     */
    private TVJsonObjectRequest mRequest;

    public TvJsonObjectRequestProxy(TVJsonObjectRequest request) {
        mRequest = request;
    }

    public BaseRequest<JSONObject> create() {
        // The body object is read once here, and getBody serializes it again on each call.
        final JSONObject body = mRequest.getRequestBody();
        CommonRequest<JSONObject> volleyRequest = new CommonRequest<JSONObject>(
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The queue delivers network results only, so there is no cache hint.
                        boolean isFromCache = false;
                        // Because isFromCache is always false here, the condition yields true and
                        // onPreResponse runs before every success callback; only request mode 1
                        // with a cached result would skip it.
                        boolean flag = (mRequest.getRequestMode() == 1) && isFromCache ? false : true;
                        if (flag) {
                            mRequest.onPreResponse();
                        }
                        mRequest.getResponseListener().onResponse(response, isFromCache);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mRequest.onPreResponse();
                        // As on success, onPreResponse runs first, then the Volley error is
                        // converted by ErrorParser.parse for the wrapped error listener.
                        mRequest.getErrorListener().onErrorResponse(ErrorParser.parse(error));
                    }
                }) {
            @Override
            public JSONObject parse(String response) throws JSONException {
                return new JSONObject(response);
            }

            @Override
            public String getRequstName() {
                return "json_object_request";
            }

            @Override
            protected String makeRequestUrl() {
                return mRequest.getUrl();
            }

            @Override
            public byte[] getBody() {
                // A null body sends the request without one; otherwise the JSON text is encoded
                // with String.getBytes.
                return body == null ? null : body.toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            protected boolean isCancelRequest() {
                // Cancelling the wrapped request makes this CommonRequest report itself cancelled
                // as well.
                return mRequest.isCanceled();
            }
        };
        RetryPolicy retryPolicy = new RetryPolicy() {

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // The Volley response is copied into a TVNetError so the wrapped policy can judge
                // it, with 0 passed as the last TVNetworkResponse argument; returning normally
                // from retry allows another attempt.
                TVNetError tvNetError = new TVNetError();
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    tvNetError.networkResponse = new TVNetworkResponse(networkResponse.statusCode, networkResponse.data, networkResponse.headers, networkResponse.notModified, networkResponse.networkTimeMs, 0);
                }
                // When the wrapped policy refuses by throwing, the original VolleyError is
                // rethrown, so Volley receives the same error it passed in.
                try {
                    mRequest.getRetryPolicy().retry(tvNetError);
                } catch (TVNetError e) {
                    // simply not throw TVNetError
                    throw error;
                }
            }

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
        // These values are copied once, when create runs.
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
