package com.tencent.qqlivetv.modules.ott.network;

import android.util.Log;

import java.util.Map;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

/**
 * Utility methods for parsing HTTP headers.
 */
public class TVHttpHeaderParser {

    public static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Extracts a {@link CacheData} from a {@link TVNetworkResponse}.
     *
     * @param response The network response to parse headers from
     * @return a cache entry for the given response, or null if the response is not cacheable.
     */
    public static CacheData parseCacheHeaders(TVNetworkResponse response) {
        // softExpire is measured from the local clock. The server's Date is used only as a
        // difference, so clock skew does not shift expiry.
        long now = System.currentTimeMillis();

        // response.headers must be non-null.
        Map<String, String> headers = response.headers;

        long serverDate = 0;
        long serverExpires = 0;
        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = parseDateAsEpoch(headerValue);
        }

        long maxAge = 0;
        boolean hasCacheControl = false;

        headerValue = headers.get("Cache-Control");
        if (headerValue != null) {
            hasCacheControl = true;
            String[] tokens = headerValue.split(",");
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i].trim();
                // Either directive makes the response uncacheable, and null is returned.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // A malformed max-age is logged and leaves maxAge unchanged.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (Exception e) {
                        Log.e("Exception", "HttpHeaderParser parseCacheHeaders Exception");
                    }
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    // Token order matters. "max-age=60, must-revalidate" ends with 0, but
                    // "must-revalidate, max-age=60" ends with 60.
                    maxAge = 0;
                }
            }
        }

        headerValue = headers.get("Expires");
        if (headerValue != null) {
            serverExpires = parseDateAsEpoch(headerValue);
        }

        serverEtag = headers.get("ETag");

        long softExpire;

        // Any Cache-Control header wins over Expires, even without max-age. In that case
        // softExpire is now and not 0.
        if (hasCacheControl) {
            softExpire = now + maxAge * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            // Example: Date 10:00:00 and Expires 10:05:00 give now + 300000 ms. An unparsed Date
            // of 0, or an Expires earlier than Date, falls through to 0.
            softExpire = now + (serverExpires - serverDate);
        } else {
            softExpire = 0;
        }

        CacheData entry = new CacheData();
        entry.data = response.data;
        entry.etag = serverEtag;
        // 0 means no freshness information. Such entries get an unbounded ttl, and softTtl is not
        // set.
        if (softExpire == 0) {
            entry.ttl = Long.MAX_VALUE;
        } else {
            entry.softTtl = softExpire;
        }
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }

    /**
     * Parse date in RFC1123 format, and return its value as epoch
     */
    public static long parseDateAsEpoch(String dateStr) {
        // Returns 0 on a parse failure, which callers treat the same as a missing header.
        try {
            // Parse date in RFC1123 format if this header contains one
            return DateUtils.parseDate(dateStr).getTime();
        } catch (DateParseException e) {
            Log.e("DateParseException", "HttpHeaderParser DateParseException Exception");
            // Date in invalid format, fallback to 0
            return 0;
        }
    }

    /**
     * Retrieve a charset from headers
     *
     * @param headers the response headers
     * @return the charset from the Content-Type header, or {@link #DEFAULT_CHARSET} if none is given
     */
    public static String parseCharset(Map<String, String> headers) {
        // headers must be non-null.
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            // Starts at 1 to skip the media type. For example, "text/html; charset=GBK" returns
            // "GBK".
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2) {
                    // The name match is case-sensitive. A value containing '=' splits into more
                    // than two parts and is skipped.
                    if (pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
        }

        return DEFAULT_CHARSET;
    }


}
