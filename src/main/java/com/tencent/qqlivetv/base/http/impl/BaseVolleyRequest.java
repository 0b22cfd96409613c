/*
 * Configures a network request with defaults and chainable setters, and turns each access-quality
 * callback into a stats report. The constructor sets GET, no caching, request mode 3 and an
 * 8-second policy with two retries, and configureCache and setRetryCount can later override these
 * on the same instance. Values passed to addParam go into the shared headers map that getHeaders
 * returns, so they are sent as HTTP headers, not query parameters.
 */
package com.tencent.qqlivetv.base.http.impl;

import androidx.collection.ArrayMap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.tencent.qqlive.core.NetworkRequest;
import com.tencent.qqlivetv.base.stat.StatReporter2;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseVolleyRequest<T> extends NetworkRequest<T> {
    /**
     * Keeps insertion order; putting an existing key replaces its value but keeps its first
     * position.
     */
    protected Map<String, String> headers = new LinkedHashMap<String, String>();

    public BaseVolleyRequest() {
        this(null, null);
    }

    public BaseVolleyRequest<T> addParam(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public BaseVolleyRequest<T> configureCache(boolean enable) {
        if (enable) {
            setShouldCache(true);
            setRequestMode(1);
        } else {
            setShouldCache(false);
            setRequestMode(3);
        }
        return this;
    }

    /**
     * Keeps the current timeout and changes only the retry count. Under Volley's policy a
     * multiplier of 1.0 doubles the timeout on each retry, so 8000 ms becomes 16000 and then
     * 32000.
     */
    public BaseVolleyRequest<T> setRetryCount(int count) {
        setRetryPolicy(new DefaultRetryPolicy(getTimeoutMs(), count, 1.0f));
        return this;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns the live field rather than a copy, so later addParam calls change what this
        // request sends.
        return headers;
    }

    @Override
    public void reportCgiAccessQuality(String url, String mspName, int httpCode,
            int strReturnCode, int dataLength, int connectCostTimeMs,
            int transferCostTimeMs, int optionType, String ip, int ptRate,
            int retryFlag, int retryStep, int moduleId) {
        boolean result = false;
        ArrayMap<String, Integer> args = new ArrayMap<String, Integer>();
        args.put("ARGS_HTTP_CODE", httpCode);
        args.put("ARGS_RETURN_CODE", strReturnCode);
        args.put("ARGS_DATA_LENGTH", dataLength);
        args.put("ARGS_CONNECT_COST_TIME", connectCostTimeMs);
        args.put("ARGS_TRANSFER_COST_TIME", transferCostTimeMs);
        args.put("ARGS_OPTION_TYPE", optionType);
        args.put("ARGS_PT_RATE", ptRate);
        args.put("ARGS_RETRY_FLAG", retryFlag);
        args.put("ARGS_RETRY_STEP", retryStep);
        args.put("ARGS_MODULE_ID", moduleId);
        // Success needs both HTTP 200 and return code 0; for example, 200 with return code 5 is
        // reported as a failure.
        if ((httpCode == 200) && (strReturnCode == 0)) {
            result = true;
        }
        StatReporter2.reportOttCarQuality(args, result, url, mspName, ip);
    }

    public BaseVolleyRequest(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
        setMethod(0);
        setShouldCache(false);
        setRequestMode(3);
        setRetryPolicy(new DefaultRetryPolicy(8 * 1000, 2, 1.0f));
    }

}
