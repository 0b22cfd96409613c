/*
 * Runs one HTTP request through HttpHelper's Volley-based loader and reports the outcome either to
 * an optional callback or, via executeSync, back to the blocked calling thread. RequestBuilder
 * gathers the settings; enqueue creates a VolleyRequest that reads the proxy's url, headers and
 * body, and a ResponseListener that routes results into handleSuccess or handleFailure.
 * parseNetworkResponse stores the response headers on the proxy before handleSuccess reads them.
 * Both handlers store a result and release the latch only when executeSync created one, so an
 * instance supports one synchronous call.
 */
package com.tencent.smartscreen.video.player.bridge.network;

import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanvenex.utils.log.AppLog;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlivetv.base.http.BaseHttpRequest;
import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.http.LoadCallback;
import com.tencent.qqlivetv.base.log.KTLog;

import java.util.Collections;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RequestProxy {
    private final ITVKHttpProcessor.ITVKHttpCallback callback;
    private final byte[] body;
    private final Map<String, String> headers;
    private final String logTag = "TvkRequestProxy_" + hashCode();
    /**
     * Null for async use; executeSync creates it before enqueue, and its presence tells the
     * handlers to store a result and count down.
     */
    private CountDownLatch latch;
    private final int method;
    private Map<String, String> responseHeaders = Collections.emptyMap();
    private ITVKHttpProcessor.HttpResponse response = null;
    private ITVKHttpProcessor.InvalidResponseCodeException error = null;
    /**
     * Set only in debug builds, which are also the only builds that log the elapsed times read
     * from it.
     */
    private long startTimeMillis = Long.MIN_VALUE;
    private final String url;
    private final int timeoutMillis;

    /**
     * Null headers become an empty map. logRequest runs here, before any latch exists, so its sync
     * line always reads false.
     */
    private RequestProxy(RequestBuilder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers == null ? Collections.emptyMap() : builder.headers;
        this.body = builder.body;
        this.timeoutMillis = builder.timeoutMillis;
        this.callback = builder.callback;
        logRequest();
    }

    /**
     * 2xx codes leave statusCode at 0. Examples: 404 gives (404, 0), 204 gives (0, 0), 5 gives (0,
     * 3), -1 gives (0, 10), and -12, also three characters long, gives (-12, 0); null errorData
     * gives (0, 0).
     */
    private void handleFailure(RespErrorData errorData) {
        if (AppLog.isDebugBuild()) {
            AppLog.info(this.logTag, "onFailure: in " + (SystemClock.uptimeMillis() - this.startTimeMillis) + " ms");
        }
        int statusCode = 0;
        int tvkErrCode = 0;
        if (errorData != null) {
            int code = errorData.errCode;
            String codeStr = String.valueOf(code);
            // Three-digit codes are HTTP statuses; anything else is mapped to a TVK error code.
            if (codeStr.length() == 3) {
                if (!codeStr.startsWith("2")) {
                    statusCode = code;
                }
            } else {
                tvkErrCode = ErrorCodeMapper.mapToTvkCode(code);
            }
        }
        AppLog.warn(this.logTag, "onFailure: statusCode = [" + statusCode + "], tvkErrCode = [" + tvkErrCode + "], errorData = [" + errorData + "]");
        ITVKHttpProcessor.ITVKHttpCallback iTVKHttpCallback = this.callback;
        if (iTVKHttpCallback != null) {
            iTVKHttpCallback.onFailure(statusCode, tvkErrCode, "");
        }
        // error is written before countDown, so the thread returning from await in executeSync
        // sees it.
        if (this.latch != null) {
            this.error = new ITVKHttpProcessor.InvalidResponseCodeException(statusCode, tvkErrCode, "");
            this.latch.countDown();
        }
    }

    protected void handleSuccess(byte[] data) {
        if (AppLog.isDebugBuild()) {
            AppLog.info(this.logTag, "onSuccess: in " + (SystemClock.uptimeMillis() - this.startTimeMillis) + " ms");
        } else {
            AppLog.info(this.logTag, "onSuccess: ");
        }
        // Headers are copied into a case-insensitive sorted map, each value wrapped in a
        // one-element list, then made unmodifiable.
        SortedMap sortedMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, String> item : this.responseHeaders.entrySet()) {
            sortedMap.put(item.getKey(), Collections.singletonList(item.getValue()));
        }
        this.response = new ITVKHttpProcessor.HttpResponse(Collections.unmodifiableMap(sortedMap), data);
        ITVKHttpProcessor.ITVKHttpCallback iTVKHttpCallback = this.callback;
        if (iTVKHttpCallback != null) {
            iTVKHttpCallback.onSuccess(this.response);
        }
        // response is assigned above before the latch is released, for the same visibility reason
        // as in handleFailure.
        CountDownLatch countDownLatch = this.latch;
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    public void enqueue() {
        if (AppLog.isDebugBuild()) {
            this.startTimeMillis = SystemClock.uptimeMillis();
        }
        VolleyRequest request = new VolleyRequest();
        request.setMethod(this.method);
        request.setAppCGIEntryType(1);
        // One retry with backoff multiplier 1.0, so the retry doubles the timeout: with 5000 ms
        // the first attempt gets 5000 and the retry 10000, while executeSync waits only 5000 in
        // total.
        request.setRetryPolicy(new DefaultRetryPolicy(this.timeoutMillis, 1, 1.0f));
        request.setRequestMode(3);
        // The marker header is removed from the same map getHeaders returns, so it is not sent;
        // this changes the map the caller passed in.
        if (!TextUtils.isEmpty(this.headers.get("single_thread_mode"))) {
            this.headers.remove("single_thread_mode");
        }
        ITVKHttpProcessor.ITVKHttpCallback iTVKHttpCallback = this.callback;
        // Results are delivered on the callback's executor when it supplies one; otherwise no
        // executor is set on the request.
        if (iTVKHttpCallback != null && iTVKHttpCallback.getCallbackExecutor() != null) {
            request.setCallbackExecutor(this.callback.getCallbackExecutor());
        }
        HttpHelper.load(request, new ResponseListener());
    }

    public ITVKHttpProcessor.HttpResponse executeSync() throws ITVKHttpProcessor.InvalidResponseCodeException {
        if (this.latch != null) {
            throw new IllegalStateException("Calling the sendSync method multiple times is not allowed.");
        }
        // The latch must exist before enqueue so that a result delivered at once still counts
        // down.
        this.latch = new CountDownLatch(1);
        long startTimeMillis = Long.MIN_VALUE;
        if (AppLog.isDebugBuild()) {
            startTimeMillis = SystemClock.uptimeMillis();
        }
        enqueue();
        try {
            // Returns after a result or after timeoutMillis; its boolean is ignored because the
            // stored fields decide the outcome. An interrupt restores the flag and falls through
            // to the same checks.
            this.latch.await(this.timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            AppLog.errorWithTrace("TvkRequestProxy", "sendSync: " + e.getMessage(), e);
            Thread.currentThread().interrupt();
        }
        if (AppLog.isDebugBuild()) {
            AppLog.info("TvkRequestProxy", "sendSync: done in " + (SystemClock.uptimeMillis() - startTimeMillis) + " ms");
        }
        ITVKHttpProcessor.HttpResponse httpResponse = this.response;
        if (httpResponse != null) {
            return httpResponse;
        }
        ITVKHttpProcessor.InvalidResponseCodeException invalidResponseCodeException = this.error;
        if (invalidResponseCodeException != null) {
            throw invalidResponseCodeException;
        }
        // Neither field set means the wait ended first, reported as status 0 with code 10; a
        // result arriving later is still stored but nothing reads it.
        throw new ITVKHttpProcessor.InvalidResponseCodeException(0, 10, "");
    }

    /**
     * Debug-only dump of the request; the body is logged by its length, not its content.
     */
    private void logRequest() {
        if (!AppLog.isDebugBuild()) {
            return;
        }
        AppLog.info(this.logTag, "dump: method = [" + this.method + "]");
        AppLog.info(this.logTag, "dump: url = [" + this.url + "]");
        for (Map.Entry<String, String> item : this.headers.entrySet()) {
            AppLog.info(this.logTag, "dump: header{" + item.getKey() + ": " + item.getValue() + "}");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("dump: body = [");
        byte[] bArr = this.body;
        sb.append(bArr == null ? null : Integer.valueOf(bArr.length));
        sb.append("}");
        AppLog.info(this.logTag, sb.toString());
        AppLog.info(this.logTag, "dump: sync = [" + (this.latch != null) + "]");
    }

    /**
     * Collects request settings; timeout defaults to 0 and headers to an empty map, and a null
     * passed to setHeaders is replaced in the proxy constructor.
     */
    public static class RequestBuilder {
        private final String url;
        private final int method;
        private Map<String, String> headers = Collections.emptyMap();
        private byte[] body;
        private int timeoutMillis;
        private ITVKHttpProcessor.ITVKHttpCallback callback;

        public RequestBuilder(int method, String url) {
            this.url = url;
            this.method = method;
        }

        public RequestBuilder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public RequestBuilder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public RequestBuilder setTimeout(int timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public RequestBuilder setCallback(ITVKHttpProcessor.ITVKHttpCallback callback) {
            this.callback = callback;
            return this;
        }

        public RequestProxy build() {
            return new RequestProxy(this);
        }
    }

    /**
     * Forwards loader results to the proxy; the cached flag is ignored.
     */
    private class ResponseListener implements LoadCallback<byte[]> {
        @Override // com.tencent.qqlivetv.base.http.LoadCallback
        public void onFailure(RespErrorData errorData) {
            RequestProxy.this.handleFailure(errorData);
        }

        @Override // com.tencent.qqlivetv.base.http.LoadCallback
        public void onSuccess(byte[] data, boolean cached) {
            RequestProxy.this.handleSuccess(data);
        }
    }

    /**
     * Adapts the proxy to the loader's request type, reading url, headers and body from the
     * enclosing proxy when the loader asks for them.
     */
    private class VolleyRequest extends BaseHttpRequest<byte[]> {
        private VolleyRequest() {
        }

        @Override // com.tencent.qqlivetv.base.http.BaseHttpRequest
        public String makeRequestUrl() {
            return RequestProxy.this.url;
        }

        @Override
        public String getCommonCookie() {
            return "";
        }

        @Override
        public String getRequstName() {
            return RequestProxy.this.logTag;
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse responseData) {
            // Headers are stored on the proxy before success is returned, because handleSuccess
            // builds the response from them afterwards.
            Map<String, String> map;
            if (responseData == null) {
                map = null;
            } else {
                map = responseData.headers;
            }
            RequestProxy.this.responseHeaders = map == null ? Collections.emptyMap() : map;
            if (AppLog.isDebugBuild()) {
                for (Map.Entry<String, String> item : RequestProxy.this.responseHeaders.entrySet()) {
                    AppLog.info(RequestProxy.this.logTag, "parseNetworkResponse: header{" + item.getKey() + ": " + item.getValue() + "}");
                }
            }
            // Missing response data returns a ParseError instead of an empty success.
            if (responseData != null) {
                byte[] bArr = responseData.data;
                if (bArr != null) {
                    return Response.success(bArr, HttpHeaderParser.parseCacheHeaders(responseData));
                }
            }
            KTLog.e("parseNetworkResponse response invalid, url=%s", getUrl());
            return Response.error(new ParseError(responseData));
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            // Only methods 1 and 2 return the stored body.
            return (RequestProxy.this.method == 1 || RequestProxy.this.method == 2) ? RequestProxy.this.body : super.getBody();
        }

        /**
         * Returns the live map, already stripped of single_thread_mode by enqueue.
         */
        @Override
        public Map<String, String> getHeaders() {
            return RequestProxy.this.headers;
        }
    }
}
