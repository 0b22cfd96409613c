/*
 * Turns a text response body into T. The body is decoded with the charset from the response
 * headers, then stripped of a QZOutputJson wrapper, then handed to the subclass's parse. Every
 * failure, including a null result, comes back as a ParseError response and is never thrown, so
 * AppEngine sees it as an unsuccessful parse.
 */
package com.tencent.qqlive.core;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request whose body is text: the response headers are handed to parseResponseHeader, a
 * "QZOutputJson=" wrapper is taken off by escapeQZOutputJson, and parse turns the text into T.
 */
public abstract class CommonRequest<T> extends BaseRequest<T> {
    public CommonRequest() {
        super();
    }

    public CommonRequest(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    public CommonRequest(int method, String url, int requestMode, Response.ErrorListener errorListener) {
        super(method, url, requestMode, errorListener);
    }

    public abstract T parse(String response) throws JSONException;

    public String escapeQZOutputJson(String json) {
        // Example: "QZOutputJson={"a":1};" becomes {"a":1}. Text without the prefix is returned
        // unchanged, even if it ends with ";", and null stays null.
        if (json != null && json.startsWith("QZOutputJson=")) {
            json = json.substring("QZOutputJson=".length());
            if (json.endsWith(";")) {
                json = json.substring(0, json.length() - 1);
            }
        }
        return json;
    }

    /**
     * The hook runs first, before the body is decoded, and does nothing unless a subclass
     * overrides it.
     */
    public void parseResponseHeader(Map<String, String> headers) {
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            parseResponseHeader(response.headers);
            // The charset is taken from Content-Type and defaults to UTF-8. A null body throws
            // NullPointerException here, which is caught below and returned as a ParseError.
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = parse(escapeQZOutputJson(text));
            // A null result is an error that carries the response, so AppEngine can report its
            // status code.
            if (result == null) {
                return Response.error(new ParseError(response));
            }
            // The cache entry comes from the response headers and may be null, in which case
            // AppEngine does not cache the result.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException | RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }
}
