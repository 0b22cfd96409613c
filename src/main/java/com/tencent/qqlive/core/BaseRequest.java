package com.tencent.qqlive.core;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.concurrent.Executor;

/**
 * A volley request as AppEngine runs it: the URL comes from makeRequestUrl, the request mode
 * picks cache and server (1 cache then server, 2 cache only, 3 server only, 4 server then cache),
 * the common cookie goes with it, and the outcome is reported through reportCgiAccessQuality.
 */
public abstract class BaseRequest<T> extends com.android.volley.Request<T> {
    public static final int MODE_CACHE_AND_SERVER = 1;
    public static final int MODE_CACHE = 2;
    public static final int MODE_SERVER = 3;
    public static final int MODE_SERVER_AND_CACHE = 4;

    public long mConnectTime = 0;
    public long mTransferTime = 0;
    public String mServerIp = "";
    public String mDefaultIp = "";
    public String mDomain = "";
    public String mUsedIp = "";
    public int mReturnCode = 0;
    public String mReturnMsg = "";

    private int method;
    private int requestMode = MODE_SERVER;
    private int logicTimeOutMode;
    private int markRequestMode;
    private int requestHandlerType;
    private int appCGIEntryType;
    private Executor callbackExecutor;
    private String cookie;
    private Response.Listener<T> listener;

    public BaseRequest() {
        this(null, null);
    }

    public BaseRequest(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, null, MODE_SERVER, errorListener);
        this.listener = listener;
    }

    public BaseRequest(int method, String url, int requestMode, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.method = method;
        this.requestMode = requestMode;
    }

    public abstract String getRequstName();

    protected abstract String makeRequestUrl();

    /** The cookie sent with the request; the cookie set on it, else the common one. */
    public String getCommonCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getCookie() {
        return cookie;
    }

    @Override
    public String getUrl() {
        String url = super.getUrl();
        return TextUtils.isEmpty(url) ? makeRequestUrl() : url;
    }

    @Override
    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getRequestMode() {
        return requestMode;
    }

    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    protected boolean isCancelRequest() {
        return false;
    }

    /** A hook on the raw response before it is parsed. */
    public NetworkResponse onReceiveNetWorkResponse(NetworkResponse response) {
        return response;
    }

    /** Runs before the result or error is delivered, on the delivering thread. */
    protected void beforeDeliverResult() {
    }

    protected String getQAS() {
        return "Q-AS=IS_AUTO%3D1";
    }

    public void reportCgiAccessQuality(String url, String serverIp, int httpCode, int returnCode, int dataLength,
                                       int connectTime, int transferTime, int optionType, String ip, int rate,
                                       int retryFlag, int retryStep, int moduleId) {
    }

    Response<T> parse(NetworkResponse response) {
        return parseNetworkResponse(onReceiveNetWorkResponse(response));
    }

    @Override
    public boolean isCanceled() {
        return super.isCanceled() || isCancelRequest();
    }

    boolean cancelled() {
        return isCanceled();
    }

    void prepareDelivery() {
        beforeDeliverResult();
    }

    /** Used when the request runs on the volley queue; AppEngine delivers to its callback. */
    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    public int getLogicTimeOutMode() {
        return logicTimeOutMode;
    }

    public void setLogicTimeOutMode(int mode) {
        logicTimeOutMode = mode;
    }

    public int getMarkRequestMode() {
        return markRequestMode;
    }

    public void setMarkRequestMode(int mode) {
        markRequestMode = mode;
    }

    public int getRequestHandlerType() {
        return requestHandlerType;
    }

    public void setRequestHandlerType(int type) {
        requestHandlerType = type;
    }

    public int getAppCGIEntryType() {
        return appCGIEntryType;
    }

    public void setAppCGIEntryType(int type) {
        appCGIEntryType = type;
    }

    public Executor getCallbackExecutor() {
        return callbackExecutor;
    }

    public void setCallbackExecutor(Executor executor) {
        callbackExecutor = executor;
    }
}
