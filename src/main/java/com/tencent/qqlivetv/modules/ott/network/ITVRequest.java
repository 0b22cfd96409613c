/*
 * Base class for CGI requests. It fixes the cache type and priority, installs a default retry
 * policy and cookie, and parses the JSON return code and message from a body. It turns each
 * request's outcome into one quality report through the abstract reportCgiAccessQuality.
 * Subclasses supply the URL, cookie, request name and report sink. mReturnCode and mOptype are
 * shared state read by every report, so a code parsed before reporting is included in the report.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ITVRequest<T> extends ITVRequestBase<T> {
    /**
     * Default retry settings applied by the listener constructor: 15000 ms timeout, 3 retries and
     * backoff multiplier 1.0.
     */
    private static final float REQUEST_BACKOFF_MULT = 1.0f;
    private static final int REQUEST_MAX_RETRIES = 3;
    private static final int REQUEST_TIMEOUT_MS = 15000;
    private int mCgiId;
    private TVResponse.Listener<T> mListener;
    protected int mMarkRequestMode;
    private int mPlatform = 10;
    /**
     * Filled by parseReturnCode and sent with every report; stays 0 if nothing was parsed.
     */
    public int mReturnCode = 0;
    public String mReturnMsg = "";
    /**
     * Zero selects IS_AUTO 1 in getQAS and any other value selects 2; it is also passed as optype
     * in reports.
     */
    protected int mOptype = 0;

    public abstract String getCommonCookie();

    public abstract String getRequstName();

    public void handleParseResult(T response) {
    }

    public abstract String makeRequestUrl();

    /**
     * Stores the listener and applies the default retry policy and the cookie from
     * getCommonCookie; the base class receives method 0, no URL and mode 1.
     */
    public ITVRequest(TVResponse.Listener<T> listener, TVResponse.ErrorListener errorListener) {
        super(0, null, 1, errorListener);
        this.mListener = listener;
        setRetryPolicy(new TVDefaultNetworkRetryPolicy(REQUEST_TIMEOUT_MS, 3, REQUEST_BACKOFF_MULT));
        setCookie(getCommonCookie());
    }

    /**
     * Leaves mListener null and sets neither retry policy nor cookie, unlike the listener
     * constructor.
     */
    public ITVRequest(int method, String url, int mode, TVResponse.ErrorListener errorListener) {
        super(method, url, mode, errorListener);
    }

    /**
     * Delegates with null listeners, so the default retry policy and cookie are still applied.
     */
    public ITVRequest() {
        this(null, null);
    }

    @Override // com.tencent.qqlivetv.modules.ott.network.ITVRequestBase
    protected void doCgiReport(TVNetworkResponse networkResponse, TVNetError error) {
        if (networkResponse != null) {
            reportNetworkResp(networkResponse);
        } else if (error != null) {
            TVNetworkResponse tvNetworkResponse = error.networkResponse;
            if (tvNetworkResponse != null) {
                reportNetworkResp(tvNetworkResponse);
            } else if (error instanceof TimeoutError) {
                reportNoNetworkResp(2);
            } else if (error instanceof UnknownHostError) {
                reportNoNetworkResp(5);
            } else if (error instanceof NoConnectionError) {
                reportNoNetworkResp(3);
            } else if ((Object) error instanceof RuntimeException) {
                reportNoNetworkResp(4);
            } else if (error instanceof ConnectError) {
                reportNoNetworkResp(7);
            } else if (error instanceof SocketError) {
                reportNoNetworkResp(6);
            } else if (error instanceof UnknownServiceError) {
                reportNoNetworkResp(8);
            } else if (error instanceof ProtocolError) {
                reportNoNetworkResp(9);
            } else if (error instanceof SSLTimeError) {
                reportNoNetworkResp(12);
            } else if (error instanceof SSLError) {
                reportNoNetworkResp(10);
            } else {
                // Any other error type that has no response reports code 1.
                reportNoNetworkResp(1);
            }
        }
    }

    @Override // com.tencent.qqlivetv.modules.ott.network.ITVRequestBase
    public TVAPPCacheType getCacheType() {
        return TVAPPCacheType.CGI;
    }

    @Override // com.tencent.qqlivetv.modules.ott.network.ITVRequestBase
    public ITVRequestBase.Priority getPriority() {
        return ITVRequestBase.Priority.IMMEDIATE;
    }

    protected int getCgiId() {
        return this.mCgiId;
    }

    protected String getQAS() {
        // mOptype 0 gives Q-AS=IS_AUTO%3D1 and any other value gives %3D2, where %3D is the
        // URL-encoded equals sign.
        return "Q-AS=IS_AUTO%3D" + (this.mOptype == 0 ? "1" : "2");
    }

    protected int getPlatform() {
        return this.mPlatform;
    }

    /**
     * Reads returncode and returnmsg from a JSON body; a missing key leaves the current value, and
     * null or empty input changes nothing.
     */
    protected void parseReturnCode(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                if (json.has("returncode")) {
                    this.mReturnCode = json.optInt("returncode");
                }
                if (json.has("returnmsg")) {
                    this.mReturnMsg = json.optString("returnmsg");
                }
            } catch (JSONException e) {
                Log.e("RequestHandler", "parse return code error: " + e);
                e.printStackTrace();
                // Malformed JSON sets the return code to 65537 while the message keeps its
                // previous value.
                this.mReturnCode = 65537;
            }
        }
    }

    protected void setCgiId(int cgiId) {
        this.mCgiId = cgiId;
    }

    @Override // com.tencent.qqlivetv.modules.ott.network.ITVRequestBase
    public void setErrorListener(TVResponse.ErrorListener listener) {
        super.setErrorListener(listener);
    }

    public void setListener(TVResponse.Listener<T> listener) {
        this.mListener = listener;
    }

    @Override // com.tencent.qqlivetv.modules.ott.network.ITVRequestBase
    protected void setLogicTimeOut(long logicTimeOut) {
        super.setLogicTimeOut(logicTimeOut);
    }

    public int getMarkRequestMode() {
        return this.mMarkRequestMode;
    }

    public void setMarkRequestMode(int markRequestMode) {
        this.mMarkRequestMode = markRequestMode;
    }

    protected void setPlatform(int platform) {
        this.mPlatform = platform;
    }

    /**
     * Reports a received response. Its HTTP status goes into statusCode, the body length (0 for a
     * null body) into bodySize, and the connect and transfer times are truncated to int. isRetry
     * is 1 once the retry policy shows any retry, e.g. retryCount 2 sends isRetry 1 and retryCount
     * 2.
     */
    private void reportNetworkResp(TVNetworkResponse networkResponse) {
        if (networkResponse == null) {
            return;
        }
        int retryCount = getRetryPolicy() != null ? getRetryPolicy().getCurrentRetryCount() : 0;
        int isRetry = retryCount > 0 ? 1 : 0;
        byte[] data = networkResponse.data;
        int bodySize = data != null ? data.length : 0;
        reportCgiAccessQuality(getUrl(), this.mServerIp, networkResponse.statusCode, this.mReturnCode, bodySize, (int) networkResponse.connectTimeCast, (int) networkResponse.transferTimeCast, this.mOptype, "", 100, isRetry, retryCount, 0);
    }

    /**
     * Used when there is no response: the error code takes the statusCode slot, size and timings
     * are all 0, and the retry fields are computed as in reportNetworkResp.
     */
    private void reportNoNetworkResp(int errorCode) {
        int retryCount = getRetryPolicy() != null ? getRetryPolicy().getCurrentRetryCount() : 0;
        int isRetry = retryCount > 0 ? 1 : 0;
        reportCgiAccessQuality(getUrl(), this.mServerIp, errorCode, this.mReturnCode, 0, 0, 0, this.mOptype, "", 100, isRetry, retryCount, 0);
    }

    @Override // com.tencent.qqlivetv.modules.ott.network.ITVRequestBase
    public TVResponse<T> parseNetworkResponse(TVNetworkResponse response) {
        return null;
    }

    /**
     * Hook that returns the received response unchanged and ignores url.
     */
    public TVNetworkResponse onReceiveNetWorkResponse(String url, TVNetworkResponse tvNetworkResponse) {
        return tvNetworkResponse;
    }

    /**
     * Receives every quality report; the callers in this class always pass an empty extra,
     * reportRate 100, reserved 0 and the base class's mServerIp as serverIp.
     */
    public abstract void reportCgiAccessQuality(String url, String serverIp, int statusCode, int returnCode, int bodySize, int connectTime, int transferTime, int optype, String extra, int reportRate, int isRetry, int retryCount, int reserved);
}
