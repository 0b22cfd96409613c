/*
 * Decodes a binary JCE body into T through the subclass's parseJce and sends its own body as an
 * octet stream. A null result or any runtime failure comes back as a ParseError response and is
 * not thrown.
 */
package com.tencent.qqlive.core;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.qq.taf.jce.JceDecodeException;

/**
 * A request whose body is a JCE struct, decoded by parseJce.
 */
public abstract class NoOpDownloadProxy<T> extends BaseRequest<T> {
    public abstract T parseJce(byte[] data) throws JceDecodeException;

    @Override
    public String getBodyContentType() {
        // Marks the request body as raw bytes.
        return "application/octet-stream";
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            T result = parseJce(response.data);
            // A null result is an error that carries the response, so AppEngine can still report
            // its status code.
            if (result == null) {
                return Response.error(new ParseError(response));
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }
}
