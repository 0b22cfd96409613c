/*
 * Resolves a domain name over HTTP. The request URL carries the name as the dn query parameter to
 * a fixed host, and the reply body is decoded as text, passed to handleParseResult and delivered
 * as the result. Decode failures and out-of-memory errors become ParseError responses, each with
 * its own return code.
 */
package com.lanvenex.tvagent.http;

import com.lanvenex.aiagent.base.log.Logger2;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class HttpDnsRequest extends CommonRequest<String> {
    private String domainName;

    public HttpDnsRequest(String name) {
        domainName = name;
    }

    @Override
    protected String makeRequestUrl() {
        String host = "119.29.29.29";
        StringBuilder sb = new StringBuilder();
        // domainName is inserted without URL encoding, so it must already be a valid query value;
        // ttl=1 is always sent.
        sb.append(String.format("http://%s/d?dn=%s&ttl=1", host, domainName));
        Logger2.info("HttpDNSRequest", "makeRequestUrl url: " + sb.toString());
        return sb.toString();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response headers through HttpHeaderParser, and
            // handleParseResult sees the text before success is returned.
            String srtings = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            handleParseResult(srtings);
            return Response.success(srtings, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            VolleyLog.e(e, "parseNetworkResponse UnsupportedEncodingException, the url=%s", getUrl());
            mReturnCode = 65537;
            return Response.error(new ParseError(e));
        } catch (OutOfMemoryError e) {
            VolleyLog.e("Caught OOM for %d byte image, url=%s", Integer.valueOf(response.data.length), getUrl());
            mReturnCode = 65538;
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getRequstName() {
        return "request_http_dns";
    }
}
