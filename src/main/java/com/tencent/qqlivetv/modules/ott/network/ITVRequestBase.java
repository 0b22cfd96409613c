package com.tencent.qqlivetv.modules.ott.network;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Base class for TVAPP requests.
 */
public abstract class ITVRequestBase<T> {

    /**
     * Supported request methods.
     */
    public interface Method {
        /**
         * Method used by the two-argument constructor.
         */
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

    /**
     * Request type
     */
    public interface RequestType {
        int NETWORK = 1;
        int CACHE_WRITER = 2;
    }

    /**
     * Load Mode
     */
    public interface LoadMode {
        /**
         * CACHE_AND_SERVER is the default load mode. The load mode's numeric value becomes part of
         * the pending key.
         */
        int CACHE_AND_SERVER = 1;
        int CACHE = 2;
        int SERVER = 3;
        int SERVER_AND_CACHE = 4;
    }

    /**
     * TvApp Server 业务端访问入口类型
     */
    public interface AppCGIEntryType {
        int APP_SELF = 0;
        int PLAYER_SDK = 1;
    }

    /**
     * Logic Timeout Mode
     */
    public interface LogicTimeOutMode {
        int LOGIC_TOUT_FAST = 1;
        int LOGIC_TOUT_MIDDLE = 2;
        int LOGIC_TOUT_REAL = 3;
    }

    /**
     * Values for mRequestHandlerType. AUTO is the default.
     */
    public static int REQUEST_HANDLER_AUTO = 0;

    public static int REQUEST_HANDLER_CUSTOM = 1;

    /**
     * Default encoding for POST or PUT parameters.
     */
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";
    /**
     * Supported request methods
     */
    private int mMethod;

    /**
     * URL of this request.
     */
    private String mUrl;
    /**
     * Callback interface for error delivery.
     */
    private TVResponse.ErrorListener mErrorListener;

    /**
     * Listener notified before the response is delivered.
     */
    private TVResponse.PreResponseListener mPreResponseListener;

    /**
     * Sequence number of this request, used to enforce FIFO ordering.
     */
    private int mSequence;

    /**
     * Tag so that a group of requests can be cancelled.
     */
    private Object mTag;

    /**
     * The retry policy for this request.
     */
    private NetworkRetryPolicy mRetryPolicy;

    /**
     * requestHandler listener
     */
    private IRequestHandleListener mHandlerListener;


    /*request Handler type*/
    private int mRequestHandlerType = REQUEST_HANDLER_AUTO;

    /**
     * app cgi entry
     */
    private int mAPPCGIEntryType = AppCGIEntryType.APP_SELF;

    /**
     * Whether or not this request has been canceled.
     */
    private boolean mCanceled = false;

    /**
     * Whether or not a response has been delivered for this request yet.
     */
    private boolean mResponseDelivered = false;

    private long mRequestBirthTime = 0;

    private static final long SLOW_REQUEST_THRESHOLD_MS = 3000;

    /**
     * The request cache
     */
    private CacheData mCacheEntry = null;

    /**
     * In Http protocol, Http receive time
     */
    public long mConnectTime = 0;
    /**
     * In Http protocol, Http Transfer time
     */
    public long mTransferTime = 0;

    /**
     * In Http protocol, Http server IP
     */
    public String mServerIp = "";

    /**
     * In Http protocol, Http server default IP in HttpUrlConnection
     */
    public String mDefaultIp = "";

    /**
     * In Http protocol, Http server domain
     */
    public String mDomain = "";

    /**
     * In Http protocol, Http server IP that is used now;mServerIp is used when server is normal ,
     * and mDefaultIp is used when server is error;mServerIp and mDefaultIp is possible same
     */
    public String mUsedIp = "";

    /**
     * should this request use default dns;true:use default ip;false:use default value
     */
    private boolean mShouldDnsUseDefaultIp = false;

    // api超时时间
    private long mLogicTimeOut = 2000L;
    // api 超时模式
    private int mLogicTimeOutMode = LogicTimeOutMode.LOGIC_TOUT_MIDDLE;
    /**
     * The load mode is set in the constructor and can be changed by setRequestMode. Changing it
     * also changes getPenddingKey().
     */
    private int requestMode = LoadMode.CACHE_AND_SERVER;

    private TVAPPCacheType mCacheType = TVAPPCacheType.CGI;
    private boolean isCacheDelay = false;
    /**
     * Determine the traffic stats tag of this request.
     */

    private final int mDefaultTrafficStatsTag;

    /**
     * request type, see {@link RequestType}
     */
    private int mRequestType = RequestType.NETWORK;

    /**
     * Null unless setCallbackExecutor is called.
     */
    private Executor mCallbackExecutor;
    private String mCookie;

    /**
     * Priority values.  Requests will be processed from higher priorities to
     * lower priorities, in FIFO order.
     */
    public enum Priority {
        /**
         * Constants are declared from lowest to highest priority. Requests with equal priority are
         * ordered by sequence number.
         */
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    /**
     * Uses DEPRECATED_GET_OR_POST and CACHE_AND_SERVER as defaults.
     */
    public ITVRequestBase(String url, TVResponse.ErrorListener listener) {
        this(Method.DEPRECATED_GET_OR_POST, url, LoadMode.CACHE_AND_SERVER, listener);
    }

    /**
     * Each request gets a fresh default retry policy (2500 ms, one retry, multiplier 1). The
     * policy holds per-request retry count and timeout, so it must not be shared between requests.
     */
    public ITVRequestBase(int method, String url, int requestMode, TVResponse.ErrorListener listener) {
        super();
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
        setRetryPolicy(new TVDefaultNetworkRetryPolicy());
        this.requestMode = requestMode;
        // The traffic stats tag is the host's hashCode, so every request to the same host shares a
        // tag. An empty URL, or one with no host, gives 0. The tag is final and does not follow
        // later setUrl calls.
        if (TextUtils.isEmpty(url)) {
            mDefaultTrafficStatsTag = 0;
        } else {
            String host = Uri.parse(url).getHost();
            if (TextUtils.isEmpty(host)) {
                mDefaultTrafficStatsTag = 0;
            } else {
                mDefaultTrafficStatsTag = host.hashCode();
            }
        }
    }

    /**
     * This only sets the flag. Whatever runs the request has to check isCanceled().
     */
    public void cancel() {
        mCanceled = true;
    }

    public int getAppCGIEntryType() {
        return mAPPCGIEntryType;
    }

    /**
     * Returns the raw body built from {@link #getParams()}, or null if there are no parameters.
     *
     * @throws TVAuthFailureError in the event of auth failure
     */
    public byte[] getBody() throws TVAuthFailureError {
        // Returns null when getParams() is null or empty. With the default getParams() the body is
        // therefore always null.
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            return encodeParameters(params, getParamsEncoding());
        }
        return null;
    }

    /**
     * Returns the URL of this request.
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * An unsupported charset name becomes a RuntimeException. The default UTF-8 is always
     * available in Java.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            Log.e("Exception", "Request  UnsupportedEncodingException");
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /**
     * Reports the result of this request; does nothing by default.
     */
    protected void doCgiReport(TVNetworkResponse response, TVNetError error) {
    }

    /**
     * Returns the body content type string. By default, this calls
     * {@link #getParamsEncoding()}. Subclasses can override this method to control the
     * Content-Type header of the request.
     */
    public String getBodyContentType() {
        // With the default encoding this gives "application/x-www-form-urlencoded; charset=UTF-8".
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    public CacheData getCacheEntry() {
        return mCacheEntry;
    }

    /**
     * The cache key is the current URL, so setUrl also changes which cache entry applies.
     */
    public String getCacheKey() {
        return getUrl();
    }

    public TVAPPCacheType getCacheType() {
        return mCacheType;
    }

    public Executor getCallbackExecutor() {
        return mCallbackExecutor;
    }

    public String getCookie() {
        return mCookie;
    }

    /**
     * Returns the error listener of this request.
     */
    public TVResponse.ErrorListener getErrorListener() {
        return mErrorListener;
    }

    /**
     * Returns a Map of HTTP headers to be sent with the request.
     */
    public Map<String, String> getHeaders() throws TVAuthFailureError {
        // Collections.emptyMap() is immutable. Subclasses must return their own map rather than
        // add to this one.
        return Collections.emptyMap();
    }

    /**
     * logic time out for the given mode
     */
    public long getLogicTimeOut(int logicTimeOutMode) {
        // With the default 2000 ms: MIDDLE gives 10000 ms and REAL gives 0. FAST, or any unknown
        // mode, gives the base 2000 ms. setLogicTimeOut changes the base for all modes.
        switch (logicTimeOutMode) {
            case LogicTimeOutMode.LOGIC_TOUT_MIDDLE:
                return mLogicTimeOut + 8000L;
            case LogicTimeOutMode.LOGIC_TOUT_REAL:
                return 0;
            default:
                return mLogicTimeOut;
        }


    }

    /**
     * logic time out mode
     */
    public int getLogicTimeOutMode() {
        return mLogicTimeOutMode;
    }

    /**
     * Returns the request method.
     *
     * @return the HTTP method to use
     */
    public int getMethod() {
        return mMethod;
    }

    /**
     * Appends the load mode, so the same URL in two modes gives two keys. For example, URL plus
     * "_1" for CACHE_AND_SERVER and URL plus "_3" for SERVER.
     */
    public String getPenddingKey() {
        return getCacheKey() + "_" + requestMode;
    }

    /**
     * Returns the raw POST or PUT body to be sent.
     * <p/>
     * <p>By default, the body consists of the request parameters in
     * application/x-www-form-urlencoded format. When overriding this method, consider overriding
     * {@link #getPostBodyContentType()} as well to match the new body format.
     *
     * @throws TVAuthFailureError in the event of auth failure
     */
    public byte[] getPostBody() throws TVAuthFailureError {
        // Returns null when there are no POST params. By default these are getParams(), so
        // overriding getParams() affects both bodies.
        Map<String, String> params = getPostParams();
        if (params != null && params.size() > 0) {
            return encodeParameters(params, getPostParamsEncoding());
        }
        return null;
    }

    /**
     * Returns the content type of the POST or PUT body.
     */
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    /**
     * Returns a Map of POST parameters to be used for this request, or null if a simple GET should
     * be used.  Can throw TVAuthFailureError as authentication may be required to provide these
     * values.
     *
     * @throws TVAuthFailureError in the event of auth failure
     */
    protected Map<String, String> getPostParams() throws TVAuthFailureError {

        // Defaults to getParams(). Override this to send different parameters only in the POST
        // body.
        return getParams();
    }

    /**
     * Returns which encoding should be used when converting POST or PUT parameters returned by
     * {@link #getPostParams()} into a raw POST or PUT body.
     */
    protected String getPostParamsEncoding() {
        return getParamsEncoding();
    }

    /**
     * Returns the priority of this request; {@link Priority#NORMAL} by default.
     */
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    /**
     * return the request handle listener
     */
    public IRequestHandleListener getRequestHandleListener() {
        return mHandlerListener;
    }

    /**
     * request handler type
     */
    public int getRequestHandlerType() {
        return mRequestHandlerType;
    }

    /**
     * request mode
     */
    public int getRequestMode() {
        return requestMode;
    }

    public int getRequestType() {
        return mRequestType;
    }

    /**
     * Returns the retry policy that should be used for this request.
     */
    public NetworkRetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    /**
     * Returns the sequence number of this request.
     */
    public final int getSequence() {
        return mSequence;
    }

    public Object getTag() {
        return mTag;
    }

    /**
     * Returns the current timeout in milliseconds from the retry policy.
     */
    public final int getTimeoutMs() {
        // Reads the retry policy's current timeout, which grows after each retry() call. The
        // policy must be non-null.
        return mRetryPolicy.getCurrentTimeout();
    }

    /**
     * @return The traffic stats tag associated with this request, derived from the URL host.
     */
    public int getTrafficStatsTag() {
        // Fixed at construction from the URL host; 0 when there is no host.
        return mDefaultTrafficStatsTag;
    }

    /**
     * Returns a Map of parameters to be used for a POST or PUT request.  Can throw
     * {@link TVAuthFailureError} as authentication may be required to provide these values.
     * <p/>
     * <p>Note that you can directly override {@link #getBody()} for custom data.</p>
     *
     * @throws TVAuthFailureError in the event of auth failure
     */
    public Map<String, String> getParams() throws TVAuthFailureError {
        return null;
    }

    /**
     * Returns which encoding should be used when converting POST or PUT parameters returned by
     * {@link #getParams()} into a raw POST or PUT body.
     */
    protected String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }

    /**
     * Returns true if a response has been delivered for this request.
     */
    public boolean hasHadResponseDelivered() {
        return mResponseDelivered;
    }

    public boolean isCacheDelay() {
        return isCacheDelay;
    }

    /**
     * Returns true if this request has been canceled.
     */
    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * Returns true if the default ip should use;true:use default ip;false:use default value
     */
    public boolean isShouldDnsUseDefaultIp() {
        return mShouldDnsUseDefaultIp;
    }

    /**
     * Mark this request as having a response delivered on it.
     */
    public void markDelivered() {
        mResponseDelivered = true;
    }

    /**
     * Does nothing when no PreResponseListener has been set.
     */
    public final void onPreResponse() {
        if (mPreResponseListener != null) {
            mPreResponseListener.onPreResponse();
        }
    }

    /**
     * Subclasses must implement this to parse the raw network response and return an appropriate
     * response type.
     *
     * @param response Response from the network
     * @return The parsed response
     */
    public abstract TVResponse<T> parseNetworkResponse(TVNetworkResponse response);

    @Override
    public String toString() {
        String trafficStatsTag = "0x" + Integer.toHexString(getTrafficStatsTag());
        return (mCanceled ? "[X] " : "[ ] ") + getUrl() + " " + trafficStatsTag + " "
                + getPriority() + " " + mSequence;
    }

    public void setAppCGIEntryType(int appCGIEntryType) {
        mAPPCGIEntryType = appCGIEntryType;
    }

    public void setCacheEntry(CacheData entry) {
        mCacheEntry = entry;
    }

    public void setCacheType(TVAPPCacheType cacheType) {
        mCacheType = cacheType;
    }

    public void setCallbackExecutor(Executor cbExecutor) {
        mCallbackExecutor = cbExecutor;
    }

    public void setCookie(String cookie) {
        mCookie = cookie;
    }

    protected void setErrorListener(TVResponse.ErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    public void setIsCahceDelay(boolean isDelay) {
        isCacheDelay = isDelay;
    }

    /**
     * set logic time out
     */
    protected void setLogicTimeOut(long logicTimeOut) {
        mLogicTimeOut = logicTimeOut;
    }

    /**
     * set logic time out mode
     */
    public void setLogicTimeOutMode(int iMode) {
        mLogicTimeOutMode = iMode;
    }

    /**
     * Set the request method.
     *
     * @param method the HTTP method to use
     */
    public void setMethod(int method) {
        mMethod = method;
    }

    public void setPreResponseListener(TVResponse.PreResponseListener l) {
        mPreResponseListener = l;
    }

    /**
     * set request handle listener
     */
    public void setRequestHandlerListener(IRequestHandleListener requestHandleListener) {
        mHandlerListener = requestHandleListener;
    }

    /**
     * set the request handle type
     */
    public void setRequestHandlerType(int requestHandleType) {
        mRequestHandlerType = requestHandleType;
    }

    /**
     * set the request mode
     */
    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    public void setRequestType(int type) {
        mRequestType = type;
    }

    /**
     * Sets the retry policy for this request.
     */
    public void setRetryPolicy(NetworkRetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    /**
     * Sets the sequence number of this request.
     */
    public final void setSequence(int sequence) {
        mSequence = sequence;
    }

    /**
     * Defaults to true. See the field below.
     */
    public final void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    /**
     * should use default ip; true:use default ip;false:use default value
     */
    public void setShouldDnsUseDefaultIp(boolean shouldDnsUseDefaultIp) {
        mShouldDnsUseDefaultIp = shouldDnsUseDefaultIp;
    }

    /**
     * Associates this request with the given tag.
     *
     * @param tag
     */
    public void setTag(Object tag) {
        mTag = tag;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Returns true if this request should be cached.
     *
     * @return true if the request should be cached.
     */
    public final boolean shouldCache() {
        return mShouldCache;
    }

    /**
     * Field initializers run before the constructor body, so this default holds even though the
     * field is declared last.
     */
    private boolean mShouldCache = true;
}
