/*
 * Bridges a TVCommRequest to the core CommonRequest type. create() returns an anonymous
 * CommonRequest whose hooks forward to the wrapped request, covering URL building, parameters,
 * headers, bodies, content type, JSON escaping and parsing, response header handling, quality
 * reporting and cookies. Responses and errors are converted between Volley types and the module's
 * TV types in both directions. A retry policy deferring to the wrapped policy is attached, then
 * tracking fields and queue settings are copied, so call create() only once the wrapped request is
 * fully configured.
 */
package com.tencent.qqlivetv.modules.ott.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.tencent.qqlive.core.CommonRequest;

import java.util.Map;

import org.json.JSONException;

/**
 * 连接TVCommRequest和CommonRequest
 *
 * -------------------- 当前put到这里的接口 ----------------------
 * isCancelRequest
 * getRequstName
 * makeRequestUrl
 * onReceiveNetWorkResponse
 * parseNetworkResponse
 * reportCgiAccessQuality
 * parseResponseHeader
 * parse
 * getPostBody
 * getBody
 * getParams
 * getHeaders
 * getBodyContentType
 * escapeQZOutputJson
 * beforeDeliverResult
 * getCommonCookie
 * mConnectTime
 * mDefaultIp
 * mDomain
 * mServerIp
 * mTransferTime
 * mUsedIp
 */

/*package*/ class TvCommRequestProxy<T> {
    /**
     * The wrapped request is held for the life of the proxy, and each overridden hook reads it
     * when called, not when the proxy is created.
     */
    private TVCommRequest<T> mTVCommRequest;

    public TvCommRequestProxy(TVCommRequest<T> tvCommRequest) {
        mTVCommRequest = tvCommRequest;
    }

    public CommonRequest<T> create() {

        CommonRequest<T> targetCommRequest = new CommonRequest<T>() {
            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                // When the wrapped request returns a TVResponse, a set error becomes a Volley
                // error via ErrorParser. Otherwise the result succeeds with its cache entry
                // carried over.
                TVNetworkResponse tvResponse = new TVNetworkResponse(response.statusCode, response.data,
                        response.headers, response.notModified, response.networkTimeMs, 0);
                TVResponse<T> tvCommRequestResponse = mTVCommRequest.parseNetworkResponse(tvResponse);

                if (tvCommRequestResponse != null) {
                    if (tvCommRequestResponse.error != null) {
                        return Response.error(ErrorParser.parse(tvCommRequestResponse.error));
                    } else {
                        Cache.Entry cacheEntry = null;
                        if (tvCommRequestResponse.cacheEntry != null) {
                            // Copies data, etag, headers, server date, ttl and softTtl into a new
                            // Cache.Entry. Without a cache entry, Response.success gets null.
                            cacheEntry = new Cache.Entry();
                            cacheEntry.data = tvCommRequestResponse.cacheEntry.data;
                            cacheEntry.etag = tvCommRequestResponse.cacheEntry.etag;
                            cacheEntry.responseHeaders = tvCommRequestResponse.cacheEntry.responseHeaders;
                            cacheEntry.serverDate = tvCommRequestResponse.cacheEntry.serverDate;
                            cacheEntry.softTtl = tvCommRequestResponse.cacheEntry.softTtl;
                            cacheEntry.ttl = tvCommRequestResponse.cacheEntry.ttl;
                        }

                        return Response.success(tvCommRequestResponse.result, cacheEntry);
                    }
                } else {
                    // Unlike TvBaseRequestProxy, a null TVResponse is not an error here: it falls
                    // back to CommonRequest's own parsing of the raw response, so a TVCommRequest
                    // can skip custom parsing by returning null.
                    return super.parseNetworkResponse(response);
                }
            }

            @Override
            protected boolean isCancelRequest() {
                return mTVCommRequest.isCanceled();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                try {
                    return mTVCommRequest.getParams();
                } catch (TVAuthFailureError e1) {
                    // TVAuthFailureError from the params hook becomes Volley's AuthFailureError
                    // and keeps its message; the headers hook below does the same.
                    throw new AuthFailureError(e1.getMessage());
                }
            }

            @Override
            public T parse(String response) throws JSONException {
                // JSONException from the wrapped parser propagates unchanged, since both sides
                // declare the same checked type.
                return mTVCommRequest.parse(response);
            }

            @Override
            public String getRequstName() {
                return mTVCommRequest.getRequstName();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                try {
                    return mTVCommRequest.getHeaders();
                } catch (TVAuthFailureError e1) {
                    throw new AuthFailureError(e1.getMessage());
                }
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return mTVCommRequest.getBody();
                } catch (TVAuthFailureError e1) {
                    // The body hooks rethrow AuthFailureError without the original message, so
                    // only the failure type, not its text, reaches callers.
                    throw new AuthFailureError();
                }
            }

            @Override
            public byte[] getPostBody() throws AuthFailureError {
                try {
                    return mTVCommRequest.getPostBody();
                } catch (TVAuthFailureError e1) {
                    throw new AuthFailureError();
                }
            }

            @Override
            public String getBodyContentType() {
                return mTVCommRequest.getBodyContentType();
            }

            @Override
            public String escapeQZOutputJson(String json) {
                return mTVCommRequest.escapeQZOutputJson(json);
            }

            @Override
            protected String makeRequestUrl() {
                return mTVCommRequest.makeRequestUrl();
            }

            @Override
            public void parseResponseHeader(Map<String, String> headers) {
                // The wrapped request receives the same headers Map instance that the core passes
                // in.
                mTVCommRequest.parseResponseHeader(headers);
            }

            @Override
            public void reportCgiAccessQuality(String moduleName, String functionName, int successCode, int errorCode,
                    int returnSize, int connectTime, int firstRecvPacketTime,
                    int totalRecvTime, String serverIp, int firstRecvDns, int sendPacket,
                    int privateErrorCode, int totalRecvPacket) {
                mTVCommRequest.reportCgiAccessQuality(moduleName, functionName, successCode, errorCode, returnSize,
                        connectTime, firstRecvPacketTime, totalRecvTime, serverIp, firstRecvDns,
                        sendPacket, privateErrorCode, totalRecvPacket);
            }

            @Override
            public NetworkResponse onReceiveNetWorkResponse(NetworkResponse response) {
                // Lets the wrapped request see or replace the raw response. Status, data, headers
                // and notModified come from whatever it returns, and the time is connectTimeCast
                // plus transferTimeCast, so 150 and 50 give 200.
                TVNetworkResponse tvResponse = mTVCommRequest.onReceiveNetWorkResponse(getUrl(),
                        new TVNetworkResponse(response.statusCode, response.data, response.headers,
                                response.notModified, response.networkTimeMs, 0, null));

                return new NetworkResponse(tvResponse.statusCode, tvResponse.data, tvResponse.headers, tvResponse.notModified, tvResponse.connectTimeCast + tvResponse.transferTimeCast);
            }

            @Override
            protected void beforeDeliverResult() {
                // Return code and message live on the wrapped request, so they are pulled into
                // this request right before the result is delivered.
                mReturnCode = mTVCommRequest.mReturnCode;
                mReturnMsg = mTVCommRequest.mReturnMsg;
            }

            @Override
            public String getCommonCookie() {
                return mTVCommRequest.getCookie();
            }

        };

        targetCommRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Timeout and count are asked of the wrapped policy on each call, so its state
                // governs how many attempts run.
                return mTVCommRequest.getRetryPolicy().getCurrentTimeout();
            }

            @Override
            public int getCurrentRetryCount() {
                return mTVCommRequest.getRetryPolicy().getCurrentRetryCount();
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Wraps the failure in a new TVNetError, copying any network response, and asks
                // the wrapped policy whether to go on.
                TVNetError tvNetError = new TVNetError();
                if (error.networkResponse != null) {
                    tvNetError.networkResponse = new TVNetworkResponse(error.networkResponse.statusCode,
                            error.networkResponse.data, error.networkResponse.headers,
                            error.networkResponse.notModified, error.networkResponse.networkTimeMs, 0);
                }

                try {
                    mTVCommRequest.getRetryPolicy().retry(tvNetError);
                } catch (TVNetError newError) {
                    // A refusal from the wrapped policy surfaces as the original VolleyError, not
                    // the TVNetError, so downstream handling sees Volley's own failure. Returning
                    // without an exception means another attempt.
                    throw error;
                }
            }

            public boolean canIpReplace() {
                return mTVCommRequest.getRetryPolicy().canIpReplace();
            }
        });

        // tvqq
        targetCommRequest.mConnectTime = mTVCommRequest.mConnectTime;
        // These tracking fields are snapshots taken here, so reassigning them on the wrapped
        // request later is not seen by this request.
        targetCommRequest.mDefaultIp = mTVCommRequest.mDefaultIp;
        targetCommRequest.mDomain = mTVCommRequest.mDomain;
        targetCommRequest.mServerIp = mTVCommRequest.mServerIp;
        targetCommRequest.mTransferTime = mTVCommRequest.mTransferTime;
        targetCommRequest.mUsedIp = mTVCommRequest.mUsedIp;
        // end tvqq

        // ============ Volley Request ============
        targetCommRequest.setTag(mTVCommRequest.getTag());
        // Queue settings mirror the wrapped request; unlike the tracking fields, they go through
        // the core request's setters.
        targetCommRequest.setLogicTimeOutMode(mTVCommRequest.getLogicTimeOutMode());
        targetCommRequest.setMarkRequestMode(mTVCommRequest.getMarkRequestMode());
        targetCommRequest.setRequestHandlerType(mTVCommRequest.getRequestHandlerType());
        targetCommRequest.setRequestMode(mTVCommRequest.getRequestMode());
        targetCommRequest.setMethod(mTVCommRequest.getMethod());
        targetCommRequest.setCallbackExecutor(mTVCommRequest.getCallbackExecutor());
        targetCommRequest.setAppCGIEntryType(mTVCommRequest.getAppCGIEntryType());
        // ========================================

        return targetCommRequest;
    }
}
