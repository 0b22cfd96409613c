/*
 * Adapts an ITVRequest into a BaseRequest that the Volley-based core can run. create() builds an
 * anonymous BaseRequest whose hooks call straight back into the wrapped request. On each crossing
 * it converts Volley types (NetworkResponse, Cache.Entry, VolleyError, AuthFailureError) to and
 * from the module's TV types. It also installs a retry policy that defers to the wrapped request's
 * own policy, and copies the wrapped request's tracking fields and Volley settings onto the proxy
 * once, inside create().
 */
package com.tencent.qqlivetv.modules.ott.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.tencent.qqlive.core.BaseRequest;

import java.util.Map;

class TvBaseRequestProxy<T> {

    /**
     * This is the wrapped request, and every hook below reads it at call time, so it must stay
     * non-null for the proxy's whole life.
     */
    private ITVRequest<T> request;

    public TvBaseRequestProxy(ITVRequest<T> request) {
        this.request = request;
    }

    public BaseRequest<T> create() {
        BaseRequest<T> proxy = new BaseRequest<T>() {
            @Override
            protected boolean isCancelRequest() {
                // Cancellation is checked live, so cancelling the wrapped request is seen by the
                // proxy the next time this is asked.
                return request.isCanceled();
            }

            @Override
            public String getRequstName() {
                return request.getRequstName();
            }

            @Override
            protected String makeRequestUrl() {
                return request.makeRequestUrl();
            }

            @Override
            public NetworkResponse onReceiveNetWorkResponse(NetworkResponse response) {
                // Lets the wrapped request inspect or replace the raw response. The rebuilt Volley
                // response reports connectTimeCast plus transferTimeCast as its time, so 120 ms
                // connect and 80 ms transfer give 200.
                TVNetworkResponse tvResponse = request.onReceiveNetWorkResponse(getUrl(),
                        new TVNetworkResponse(response.statusCode, response.data, response.headers,
                                response.notModified, response.networkTimeMs, 0, null));

                return new NetworkResponse(tvResponse.statusCode, tvResponse.data, tvResponse.headers, tvResponse.notModified, tvResponse.connectTimeCast + tvResponse.transferTimeCast);
            }

            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                TVNetworkResponse tvNetworkResponse = new TVNetworkResponse(response.statusCode, response.data,
                        response.headers, response.notModified, response.networkTimeMs, 0);

                TVResponse<T> tvResponse = request.parseNetworkResponse(tvNetworkResponse);
                // There are three outcomes. A null TVResponse becomes a ParseError carrying the
                // raw response. A TVResponse with an error is converted by ErrorParser. Anything
                // else succeeds.
                if (tvResponse != null) {
                    if (tvResponse.error != null) {
                        return Response.error(ErrorParser.parse(tvResponse.error));
                    } else {
                        // CacheData is not Volley's type, so its data, etag, headers, server date
                        // and both TTLs are copied into a fresh Cache.Entry. A null cacheEntry
                        // stays null in the success response.
                        Cache.Entry cacheEntry = null;
                        if (tvResponse.cacheEntry != null) {
                            cacheEntry = new Cache.Entry();
                            cacheEntry.data = tvResponse.cacheEntry.data;
                            cacheEntry.etag = tvResponse.cacheEntry.etag;
                            cacheEntry.responseHeaders = tvResponse.cacheEntry.responseHeaders;
                            cacheEntry.serverDate = tvResponse.cacheEntry.serverDate;
                            cacheEntry.softTtl = tvResponse.cacheEntry.softTtl;
                            cacheEntry.ttl = tvResponse.cacheEntry.ttl;
                        }
                        return Response.success(tvResponse.result, cacheEntry);
                    }
                } else {
                    return Response.error(new ParseError(response));
                }
            }

            @Override
            public void reportCgiAccessQuality(String moduleName, String functionName, int successCode, int errorCode,
                    int returnSize, int connectTime, int firstRecvPacketTime,
                    int totalRecvTime, String serverIp, int firstRecvDns, int sendPacket,
                    int privateErrorCode, int totalRecvPacket) {
                request.reportCgiAccessQuality(moduleName, functionName, successCode, errorCode, returnSize,
                        connectTime, firstRecvPacketTime, totalRecvTime, serverIp, firstRecvDns, sendPacket,
                        privateErrorCode, totalRecvPacket);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                try {
                    return request.getParams();
                } catch (TVAuthFailureError e) {
                    // The module's checked TVAuthFailureError is rethrown as Volley's
                    // AuthFailureError with the same message, matching the signature getParams
                    // must keep.
                    throw new AuthFailureError(e.getMessage());
                }
            }

            @Override
            protected void beforeDeliverResult() {
                // Return code and message are kept on the wrapped request, so they are copied onto
                // the proxy just before the result is delivered.
                mReturnCode = request.mReturnCode;
                mReturnMsg = request.mReturnMsg;
            }

            @Override
            public String getCommonCookie() {
                return request.getCookie();
            }
        };

        proxy.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Timeout and retry count are read from the wrapped policy on every call, so its
                // state, not the proxy's, tracks attempts.
                return request.getRetryPolicy().getCurrentTimeout();
            }

            @Override
            public int getCurrentRetryCount() {
                return request.getRetryPolicy().getCurrentRetryCount();
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Builds a fresh TVNetError that holds a copy of any network response. An error
                // without a network response yields a TVNetError whose networkResponse is left
                // unset.
                TVNetError tvNetError = new TVNetError();
                if (error.networkResponse != null) {
                    tvNetError.networkResponse = new TVNetworkResponse(error.networkResponse.statusCode,
                            error.networkResponse.data, error.networkResponse.headers,
                            error.networkResponse.notModified, error.networkResponse.networkTimeMs, 0);
                }

                try {
                    request.getRetryPolicy().retry(tvNetError);
                } catch (TVNetError newError) {
                    // If the wrapped policy gives up by throwing, the original VolleyError is
                    // rethrown rather than the new TVNetError, which under Volley's retry contract
                    // ends retrying. Returning normally allows another attempt.
                    throw error;
                }
            }

            public boolean canIpReplace() {
                return request.getRetryPolicy().canIpReplace();
            }
        });

        // tvqq
        proxy.mConnectTime = request.mConnectTime;
        proxy.mDefaultIp = request.mDefaultIp;
        proxy.mDomain = request.mDomain;
        proxy.mServerIp = request.mServerIp;
        proxy.mTransferTime = request.mTransferTime;
        proxy.mUsedIp = request.mUsedIp;
        // end tvqq

        // ============ Volley Request ============
        proxy.setTag(request.getTag());
        // Tag, modes, method, CGI entry type and callback executor are mirrored from the wrapped
        // request, so the queue sees the same settings it carries.
        proxy.setLogicTimeOutMode(request.getLogicTimeOutMode());
        proxy.setMarkRequestMode(request.getMarkRequestMode());
        proxy.setRequestHandlerType(request.getRequestHandlerType());
        proxy.setRequestMode(request.getRequestMode());
        proxy.setMethod(request.getMethod());
        proxy.setAppCGIEntryType(request.getAppCGIEntryType());
        proxy.setCallbackExecutor(request.getCallbackExecutor());
        // ========================================

        return proxy;
    }
}
