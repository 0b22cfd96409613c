/*
 * Adapts a TVJceRequest into a NoOpDownloadProxy so the app engine can send it. The built proxy
 * delegates naming, quality reporting, cancellation, body, headers, params, URL and JCE decoding
 * to the wrapped request, converting TVAuthFailureError into AuthFailureError along the way.
 * Responses pass through the wrapped request twice: first on receipt, where it may replace the raw
 * response, and again at parsing, where a null result hands parsing back to the base class.
 * create() also copies timing, IP, tag and mode settings and installs the retry adapter from
 * getPolicy.
 */
package com.tencent.qqlivetv.modules.ott.network;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.NoOpDownloadProxy;

import java.util.Map;

class TvJceRequestProxy<T> {

    /**
     * Each override of the built proxy reads this field when called, so the wrapped request must
     * remain usable for as long as the proxy is.
     */
    private TVJceRequest<T> mTVJceRequest;

    public TvJceRequestProxy(TVJceRequest<T> jceRequest) {
        this.mTVJceRequest = jceRequest;
    }

    /**
     * Returns a new adapter on each call; timeout and retry count are read live from the wrapped
     * request's policy.
     */
    private RetryPolicy getPolicy() {
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override 
            public int getCurrentTimeout() {
                return mTVJceRequest.getRetryPolicy().getCurrentTimeout();
            }

            @Override 
            public int getCurrentRetryCount() {
                return mTVJceRequest.getRetryPolicy().getCurrentRetryCount();
            }

            @Override 
            public void retry(VolleyError error) throws VolleyError {
                // Only the network response is carried into the TVNetError; if the wrapped policy
                // throws, the original VolleyError is rethrown so Volley stops retrying with its
                // own error.
                TVNetError tvNetError = new TVNetError();
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    tvNetError.networkResponse =
                            new TVNetworkResponse(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs, 0);
                }
                try {
                    mTVJceRequest.getRetryPolicy().retry(tvNetError);
                } catch (TVNetError e) {
                    throw error;
                }
            }

            public boolean canIpReplace() {
                return mTVJceRequest.getRetryPolicy().canIpReplace();
            }
        };
        return retryPolicy;
    }

    public NoOpDownloadProxy<T> create() {
        NoOpDownloadProxy<T> jceRequest = new NoOpDownloadProxy<T>() {

            @Override 
            public String getRequstName() {
                return mTVJceRequest.getRequstName();
            }

            @Override 
            public void reportCgiAccessQuality(String requestName, String host,
                                               int sourceType, int state, int errorType,
                                               int useTime, int connectTime, int downloadTime,
                                               String ip, int soTimeOut, int connTimeOut,
                                               int retryTime, int uDefaultIp) {
                mTVJceRequest
                        .reportCgiAccessQuality(requestName, host, sourceType, state, errorType,
                                useTime, connectTime, downloadTime, ip, soTimeOut, connTimeOut,
                                retryTime, uDefaultIp);
            }

            @Override 
            protected boolean isCancelRequest() {
                return mTVJceRequest.isCanceled();
            }

            @Override
            public String getBodyContentType() {
                return mTVJceRequest.getBodyContentType();
            }

            @Override
            public String getCommonCookie() {
                return mTVJceRequest.getCookie();
            }

            @Override 
            public byte[] getBody() throws AuthFailureError {
                // A TVAuthFailureError becomes an AuthFailureError without a message here and in
                // getPostBody, whereas getHeaders and getParams keep the message.
                try {
                    return mTVJceRequest.getBody();
                } catch (TVAuthFailureError e) {
                    throw new AuthFailureError();
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                try {
                    return mTVJceRequest.getHeaders();
                } catch (TVAuthFailureError e) {
                    throw new AuthFailureError(e.getMessage());
                }

            }

            @Override 
            protected Map<String, String> getParams() throws AuthFailureError {
                try {
                    return mTVJceRequest.getParams();
                } catch (TVAuthFailureError e) {
                    throw new AuthFailureError(e.getMessage());
                }
            }

            @Override 
            protected String makeRequestUrl() {
                return mTVJceRequest.makeRequestUrl();
            }

            @Override 
            public NetworkResponse onReceiveNetWorkResponse(NetworkResponse response) {
                // The wrapped request may substitute its own response, given the URL; the returned
                // object is dereferenced, so it must not be null. Network time is rebuilt as
                // connect plus transfer, so 40 ms and 60 ms give 100.
                TVNetworkResponse networkResponse =
                        new TVNetworkResponse(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs, 0, null);

                networkResponse =
                        mTVJceRequest.onReceiveNetWorkResponse(getUrl(), networkResponse);

                NetworkResponse mVolleyResponse =
                        new NetworkResponse(networkResponse.statusCode, networkResponse.data, networkResponse.headers, networkResponse.notModified, networkResponse.connectTimeCast + networkResponse.transferTimeCast);
                return mVolleyResponse;
            }

            @Override 
            public byte[] getPostBody() throws AuthFailureError {
                try {
                    return mTVJceRequest.getPostBody();
                } catch (TVAuthFailureError e) {
                    throw new AuthFailureError();
                }
            }

            @Override 
            protected void beforeDeliverResult() {
                // Copies the wrapped request's return code and message onto the proxy just before
                // delivery, so readers of the proxy see the wrapped request's values at that
                // moment.
                mReturnCode = mTVJceRequest.mReturnCode;
                mReturnMsg = mTVJceRequest.mReturnMsg;
            }

            @Override 
            public T parseJce(byte[] data) throws JceDecodeException {
                return mTVJceRequest.parseJce(data);
            }

            @Override 
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                TVNetworkResponse networkResponse =
                        new TVNetworkResponse(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs, 0);

                TVResponse<T> parseResponse =
                        mTVJceRequest.parseNetworkResponse(networkResponse);
                // A null parse result sends the raw response to the base class's parsing instead;
                // a result that carries an error becomes a Volley error through ErrorParser.
                if (parseResponse != null) {
                    if (parseResponse.error != null) {
                        return Response.error(ErrorParser.parse(parseResponse.error));
                    }

                    Cache.Entry cacheEntry = null;
                    if (parseResponse.cacheEntry != null) {
                        // Unlike the image proxy, softTtl and ttl are copied separately, so the
                        // entry can become stale before it expires.
                        cacheEntry = new Cache.Entry();
                        CacheData cacheData = parseResponse.cacheEntry;
                        cacheEntry.data = cacheData.data;
                        cacheEntry.etag = cacheData.etag;
                        cacheEntry.responseHeaders = cacheData.responseHeaders;
                        cacheEntry.serverDate = cacheData.serverDate;
                        cacheEntry.softTtl = cacheData.softTtl;
                        cacheEntry.ttl = cacheData.ttl;
                    }



                    return Response.success(parseResponse.result, cacheEntry);
                }
                return super.parseNetworkResponse(response);
            }
        };
        // Fields and settings are read from the wrapped request at create() time, including the
        // mark-request mode and CGI entry type, which the other proxies do not carry.
        jceRequest.mConnectTime = mTVJceRequest.mConnectTime;
        jceRequest.mDefaultIp = mTVJceRequest.mDefaultIp;
        jceRequest.mDomain = mTVJceRequest.mDomain;
        jceRequest.mServerIp = mTVJceRequest.mServerIp;
        jceRequest.mTransferTime = mTVJceRequest.mTransferTime;
        jceRequest.mUsedIp = mTVJceRequest.mUsedIp;
        jceRequest.setRetryPolicy(getPolicy());
        jceRequest.setTag(mTVJceRequest.getTag());
        jceRequest.setLogicTimeOutMode(mTVJceRequest.getLogicTimeOutMode());
        jceRequest.setMarkRequestMode(mTVJceRequest.getMarkRequestMode());
        jceRequest.setRequestHandlerType(mTVJceRequest.getRequestHandlerType());
        jceRequest.setRequestMode(mTVJceRequest.getRequestMode());
        jceRequest.setMethod(mTVJceRequest.getMethod());
        jceRequest.setCallbackExecutor(mTVJceRequest.getCallbackExecutor());
        jceRequest.setAppCGIEntryType(mTVJceRequest.getAppCGIEntryType());
        return jceRequest;
    }
}
