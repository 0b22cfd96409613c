/*
 * Builds a request whose body is returned as text, optionally checked against a ret code inside
 * the body. Subclasses supply the URL, request name and body parameters, and the setters and
 * accessors forward to one private delegate that createRequest always returns. On a response, the
 * delegate clears its return state and passes the headers to onResponseHeaders. It then decodes
 * the body with the charset from the headers and, unless direct mode is on, parses a ret and
 * message and fails on a non-zero ret. Encoding and out-of-memory failures become parse errors,
 * each with its own return code.
 */
package com.tencent.qqlivetv.base.http.impl;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.http.HttpRequestBuilder;
import com.tencent.qqlivetv.base.http.ResponseCallback;
import com.tencent.qqlivetv.base.http.ResultParser;
import com.tencent.qqlivetv.base.http.dto.ResultDTO;
import com.tencent.qqlivetv.base.log.KTLog;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * String request. Unless {@link #isDirectResponse()} returns true, the response body is
 * parsed as a result with a ret code and a non-zero ret is reported as a parse error.
 */
public abstract class StringRequest extends HttpRequestBase<String> {

    /**
     * The delegate's constructor reads isDirectResponse while this object is still initializing,
     * before any subclass constructor runs.
     */
    private final StringRequestDelegate delegate = new StringRequestDelegate(this);

    @Override
    public StringRequest addParam(String key, String value) {
        delegate.addParam(key, value);
        return this;
    }

    /**
     * Builds a log line from the delegate's method, URL and headers; if reading the headers fails,
     * the URL is followed directly by the error message.
     */
    public String describe() {
        String url = delegate.getUrl();
        try {
            return "method = " + delegate.getMethod() + " , url = " + url
                + " , headers = " + delegate.getHeaders();
        } catch (AuthFailureError e) {
            return url + e.getMessage();
        }
    }

    @Override
    public BaseVolleyRequest<String> createRequest() {
        return delegate;
    }

    public String getCookie() {
        return delegate.getCookie();
    }

    protected String getQAS() {
        return delegate.getQAS();
    }

    @Override
    public StringRequest setCacheEnabled(boolean enable) {
        delegate.configureCache(enable);
        return this;
    }

    /**
     * Clears the delegate's return code and message so this request can be reused.
     */
    public void reset() {
        delegate.reset();
    }

    @Override
    public StringRequest setRetryCount(int count) {
        delegate.setRetryCount(count);
        return this;
    }

    public void setCookie(String cookie) {
        delegate.setCookie(cookie);
    }

    public void setMethod(int method) {
        delegate.setMethod(method);
    }

    public void setRequestMode(int requestMode) {
        delegate.setRequestMode(requestMode);
    }

    @Override
    public HttpRequestBuilder<String> setCallback(ResponseCallback<String> callback) {
        return null;
    }

    public Map<String, String> getParams() {
        return null;
    }

    public abstract String getRequestName();

    /**
     * Read only once, when the delegate is created, so an override must return a fixed value that
     * does not depend on subclass fields.
     */
    protected boolean isDirectResponse() {
        return false;
    }

    public abstract String getUrl();

    protected void onResponseHeaders(Map<String, String> headers) {

    }

    private static class StringRequestDelegate extends BaseVolleyRequest<String> {

        private final boolean directResponse;
        private final StringRequest owner;

        StringRequestDelegate(StringRequest owner) {
            // Cached here, so later changes in the owner's answer have no effect.
            this.directResponse = owner.isDirectResponse();
            this.owner = owner;
        }

        public void reset() {
            mReturnCode = 0;
            mReturnMsg = "";
        }

        @Override
        public String getCommonCookie() {
            String cookie = HttpHelper.getCookie();
            KTLog.i("BaseRequest", "getCommonCookie cookieLength=" + (cookie == null ? 0 : cookie.length()));
            return cookie;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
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
        public Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
            mReturnCode = 0;
            mReturnMsg = "";
            owner.onResponseHeaders(networkResponse.headers);
            try {
                String parsed;
                parsed = new String(networkResponse.data,
                    HttpHeaderParser.parseCharset(networkResponse.headers));
                KTLog.i("BaseRequest", "isDirectResponse=" + directResponse);
                if (directResponse) {
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(networkResponse));
                }
                // A body whose ret is non-zero, for example 1001, fails with a ParseError that
                // carries the message, and mReturnCode keeps 1001 for the caller.
                ResultDTO result = ResultParser.parse(parsed);
                mReturnCode = result.ret;
                mReturnMsg = result.msg;
                if (mReturnCode != 0) {
                    KTLog.e("BaseRequest", "parseNetworkResponse message=" + mReturnMsg +  "，ret=" + mReturnCode);
                    return Response.error(new ParseError(new Exception(mReturnMsg)));
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(networkResponse));
            } catch (UnsupportedEncodingException e) {
                // Raised when the charset named in the headers is unknown; code 65537 keeps this
                // case apart from the out-of-memory one.
                VolleyLog.e(e, "parseNetworkResponse UnsupportedEncodingException, the url=%s", getUrl());
                mReturnCode = 65537;
                return Response.error(new ParseError(e));
            } catch (OutOfMemoryError e) {
                // A large body can exhaust memory while it is decoded; the error is caught so it
                // becomes a failed response with code 65538 instead of propagating.
                VolleyLog.e("Caught OOM for %d byte image, url=%s", networkResponse.data.length, getUrl());
                mReturnCode = 65538;
                return Response.error(new ParseError(e));
            }
        }
    }

}
