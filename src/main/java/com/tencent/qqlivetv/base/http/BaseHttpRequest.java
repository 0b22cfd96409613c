/*
 * Base for requests built on BaseRequest. The constructor turns caching off and sets a retry
 * policy. The setters change those settings per request and return this, so calls can be chained.
 * Headers collected by addHeader are returned by getHeaders. The cookie comes from
 * HttpHelper.getCookie. Access-quality figures are packed into a keyed map and passed to
 * StatReporter2.
 */
package com.tencent.qqlivetv.base.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.tencent.qqlive.core.BaseRequest;
import com.tencent.qqlivetv.base.stat.StatReporter2;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseHttpRequest<T> extends BaseRequest<T> {

    public BaseHttpRequest(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
        setMethod(0);
        setShouldCache(false);
        setRequestMode(3);
        // Volley's DefaultRetryPolicy takes the initial timeout in milliseconds, the maximum retry
        // count and the backoff multiplier. Here that is 8000 ms, at most two retries and a
        // multiplier of 1.0.
        setRetryPolicy(new DefaultRetryPolicy(8000, 2, 1.0F));
    }

    public BaseHttpRequest() {
        this(null, null);
    }

    /**
     * Keeps headers in insertion order. getHeaders returns this same map, so any later addHeader
     * call changes what getHeaders returns.
     */
    protected Map<String, String> headers = new LinkedHashMap<String, String>();

    public BaseHttpRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /**
     * 设置是否进行缓存
     */
    public BaseHttpRequest setCachingMode(boolean bool) {
        // true pairs caching with request mode 1. false restores the constructor's defaults: no
        // cache and mode 3.
        if (bool) {
            setShouldCache(true);
            setRequestMode(1);
        } else {
            setShouldCache(false);
            setRequestMode(3);
        }
        return this;
    }

    public BaseHttpRequest setRetryCount(int count) {
        // Reads the current timeout through getTimeoutMs and keeps the 1.0 multiplier, so only the
        // retry count changes. A timeout set earlier survives this call.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(
                getTimeoutMs() ,count , 1.0F);

        setRetryPolicy(policy);
        return this;
    }

    @Override
    public String getCommonCookie() {
        return HttpHelper.getCookie();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return this.headers;
    }

    @Override
    public void reportCgiAccessQuality(String reportKey, String reportParams, int httpCode, int returnCode,
                                          int dataLength, int connectCostTime, int transferCostTime, int optionType,
                                          String ip, int port, int retryType, int firstIpRetryLimit, int otherIpRetryLimit) {
        androidx.collection.ArrayMap<String, Integer> values = new androidx.collection.ArrayMap<String, Integer>();
        values.put("ARGS_HTTP_CODE", httpCode);
        values.put("ARGS_RETURN_CODE", returnCode);
        values.put("ARGS_DATA_LENGTH", dataLength);
        values.put("ARGS_CONNECT_COST_TIME", connectCostTime);
        values.put("ARGS_TRANSFER_COST_TIME", transferCostTime);
        values.put("ARGS_OPTION_TYPE", optionType);
        values.put("ARGS_PT_RATE", port);
        values.put("ARGS_RETRY_FLAG", retryType);
        values.put("ARGS_RETRY_STEP", firstIpRetryLimit);
        values.put("ARGS_MODULE_ID", otherIpRetryLimit);

        // Success is reported only when HTTP 200 comes together with return code 0. Every other
        // combination is reported as a failure with the same metrics.
        StatReporter2.reportOttCarQuality(values,
                (httpCode == 200) && (returnCode == 0), reportKey, reportParams, ip);
    }
}
