/*
 * Base for the app's HTTP requests that sets defaults of GET, no caching, request mode 3 and a
 * retry policy of 8000 ms with 2 retries and backoff 1.0. Chained setters let callers change these
 * defaults. Headers collect in an insertion-ordered map that getHeaders returns unchanged. The
 * cookie comes from AgentConfig, and access-quality statistics are handed to StatUtil.
 */
package com.lanvenex.tvagent.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.stat.StatUtil;
import com.tencent.qqlive.core.BaseRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CommonRequest<T> extends BaseRequest<T> {

    protected Map<String, String> headers = new LinkedHashMap<>();

    /**
     * Later calls with the same name overwrite earlier values; the map keeps the order in which
     * names were first added.
     */
    public CommonRequest addHeader(String name, String value) {
        headers.put(name, value);

        return this;
    }

    /**
     * Caching and request mode change together: enabled pairs caching with mode 1, and disabled
     * restores the constructor default of no caching with mode 3.
     */
    public CommonRequest setCacheEnabled(boolean enabled) {
        if (enabled) {
            setShouldCache(true);
            setRequestMode(1);
        } else {
            setShouldCache(false);
            setRequestMode(3);
        }

        return this;
    }

    /**
     * Keeps the current timeout and a backoff multiplier of 1.0 and replaces only the retry count;
     * for example, a count of 0 leaves a single attempt at the existing timeout.
     */
    public CommonRequest setRetryCount(int retryCount) {
        setRetryPolicy(new DefaultRetryPolicy(
                this.getTimeoutMs(), retryCount, 1.0f));
        return this;
    }

    /**
     * Passes null listeners, so results reach callers only through whatever the base request does
     * with a null listener pair.
     */
    public CommonRequest() {
        this(null, null);
    }

    public CommonRequest(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
        setMethod(0);
        setShouldCache(false);
        setRequestMode(3);
        setRetryPolicy(new DefaultRetryPolicy(8000, 2,
                1.0f));
    }

    /**
     * Caching is on for every request mode except 3, which keeps the cache flag consistent with
     * the pairing used by setCacheEnabled.
     */
    public CommonRequest(int method, String url, int requestMode, Response.ErrorListener errorListener) {
        super(method, url, requestMode, errorListener);
        setShouldCache(requestMode != 3);
        setRetryPolicy(new DefaultRetryPolicy(8000, 2,
                1.0f));
    }

    @Override
    public String getCommonCookie() {
        return AgentConfig.getRemoteVideoCookie(false);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public void reportCgiAccessQuality(String apiType, String host, int statusCode, int requestResult, int elapseMs, int sendBytes, int receiveBytes, int attempts, String failIp, int sdkErrCode, int sdkRetCode, int cost, int timeout) {
        StatUtil.reportCgiAccessQuality(apiType, host, statusCode, requestResult, elapseMs, sendBytes, receiveBytes, attempts, failIp, sdkErrCode, sdkRetCode, cost, timeout);
    }

    /**
     * Runs on the network thread with the parsed result before it is delivered; nothing by default.
     */
    protected void handleParseResult(T result) {
    }
}
