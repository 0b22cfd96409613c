package com.tencent.qqlivetv.modules.ott.network;

/**
 * 请求响应的封装类，包含服务器返回的数据，客户端错误，以及请求的缓存状态
 */
public class TVResponse<T> {

    /** 请求的结果数据 */
    public final T result;

    /** 请求的缓存信息 */
    public final CacheData cacheEntry;

    /** 错误对象 */
    public final TVNetError error;

    /**
     * 是否为中间可用数据
     */
    public boolean intermediate;

    /**
     * 请求成功的响应
     */
    public static <T> TVResponse<T> success(T result, CacheData cacheEntry) {
        return new TVResponse<T>(result, cacheEntry);
    }

    /**
     * 返回失败的请求
     */
    public static <T> TVResponse<T> error(TVNetError error) {
        return new TVResponse<T>(error);
    }

    /** 返回是否请求成功 */
    public boolean isSuccess() {
        // Success is judged only by error. A success response with a null result still counts, and
        // so would error(null).
        return error == null;
    }

    /**
     * Only one of the two states is set: either result and cacheEntry, or error. intermediate is
     * the only mutable field and defaults to false.
     */
    private TVResponse(T result, CacheData cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private TVResponse(TVNetError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    public interface PreResponseListener {

        /**
         * Called before actual onResponse
         */
        void onPreResponse();
    }

    public interface Listener<T> {

        /**
         * Called when a response is received.
         * @param response The parsed response
         * @param isIntermediate 是否为中间状态
         */
        void onResponse(T response, boolean isIntermediate);
    }

    /**
     * 请求失败的回调接口
     */
    public interface ErrorListener {

        /**
         * Callback method that an error has been occurred.
         */
        void onErrorResponse(TVNetError error);

    }

}
