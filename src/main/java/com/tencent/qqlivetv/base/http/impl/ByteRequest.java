/*
 * Builds a request whose response body comes back as raw bytes, so subclasses only supply the URL,
 * request name and optional body parameters. Each instance owns one private delegate, and the
 * builder setters forward to it. createRequest returns that same delegate, so every send reuses
 * one request object. When a response arrives, the delegate clears its return code and message,
 * passes the headers to onResponseHeaders, then succeeds with the body bytes and a cache entry.
 */
package com.tencent.qqlivetv.base.http.impl;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.http.HttpRequestBuilder;
import com.tencent.qqlivetv.base.http.ResponseCallback;
import com.tencent.qqlivetv.base.log.KTLog;

import java.util.Map;

public abstract class ByteRequest extends HttpRequestBase<byte[]> {

    /**
     * Created with this during field initialization, before any subclass constructor has run.
     */
    private final ByteRequestDelegate delegate = new ByteRequestDelegate(this);

    @Override
    public ByteRequest addParam(String key, String value) {
        delegate.addParam(key, value);
        return this;
    }

    @Override
    public BaseVolleyRequest<byte[]> createRequest() {
        return delegate;
    }

    @Override
    public ByteRequest setCacheEnabled(boolean enable) {
        delegate.configureCache(enable);
        return this;
    }

    @Override
    public ByteRequest setRetryCount(int count) {
        delegate.setRetryCount(count);
        return this;
    }

    @Override
    public HttpRequestBuilder<byte[]> setCallback(ResponseCallback<byte[]> callback) {
        return null;
    }

    public Map<String, String> getParams() {
        return null;
    }

    public abstract String getRequestName();

    public abstract String getUrl();

    /**
     * Called while the network response is parsed, with the raw response headers, before the
     * success result is built; the default ignores them.
     */
    protected void onResponseHeaders(Map<String, String> headers) {

    }

    private static class ByteRequestDelegate extends BaseVolleyRequest<byte[]> {

        private final ByteRequest owner;

        ByteRequestDelegate(ByteRequest owner) {
            this.owner = owner;
        }

        @Override
        public String getCommonCookie() {
            String cookie = HttpHelper.getCookie();
            KTLog.i("ByteRequest", "getCommonCookie cookieLength=" + (cookie == null ? 0 : cookie.length()));
            return cookie;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Volley encodes these parameters into the request body; the owner's default of null
            // leaves the body empty.
            if (owner != null) {
                return owner.getParams();
            }
            return super.getParams();
        }

        @Override
        protected String getQAS() {
            return super.getQAS();
        }

        @Override
        public String getRequstName() {
            return owner != null ? owner.getRequestName() : null;
        }

        @Override
        public String makeRequestUrl() {
            return owner != null ? owner.getUrl() : null;
        }

        @Override
        public Response<byte[]> parseNetworkResponse(NetworkResponse networkResponse) {
            // Cleared so that a reused delegate does not carry the code or message of an earlier
            // response.
            mReturnCode = 0;
            mReturnMsg = "";
            owner.onResponseHeaders(networkResponse.headers);
            return Response.success(networkResponse.data, HttpHeaderParser.parseCacheHeaders(networkResponse));
        }
    }
}
