/*
 * Declares the HTTP client contract the player sends its requests through: synchronous and
 * asynchronous GET, POST, PUT and DELETE, plus two streaming variants that push the response to an
 * IWriteCallback. Synchronous calls either complete (GET, POST and DELETE returning an
 * HttpResponse of headers and body bytes) or throw InvalidResponseCodeException, while
 * asynchronous ones report through ITVKHttpCallback.
 */
package com.tencent.qqlive.tvkplayer.bridge;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 播放器网络请求: the HTTP client the player sends its requests through. The host may hand in its
 * own (TVKSDKMgr.setHttpProcessor); otherwise HttpProcessorHolder supplies the default one.
 */
public interface ITVKHttpProcessor {

    /**
     * Fields are final, but the header map and byte array are stored as passed, not copied.
     */
    final class HttpResponse {
        public final Map<String, List<String>> mHeaders;
        public final byte[] mData;

        public HttpResponse(Map<String, List<String>> headers, byte[] data) {
            this.mHeaders = headers;
            this.mData = data;
        }
    }

    /**
     * Extends IOException so callers can catch it with other I/O failures; the message folds in
     * all three values, e.g. (404, 7, "x") gives "Response code: 404, error: 7, x".
     */
    class InvalidResponseCodeException extends IOException {
        public final int responseCode;
        public final int errCode;
        public final String responseMessage;

        public InvalidResponseCodeException(int responseCode, int errCode, String responseMessage) {
            super("Response code: " + responseCode + ", error: " + errCode + ", " + responseMessage);
            this.responseCode = responseCode;
            this.errCode = errCode;
            this.responseMessage = responseMessage;
        }
    }

    interface ITVKHttpCallback {
        void onSuccess(HttpResponse response);

        void onFailure(int responseCode, int errCode, String errMsg);

        /**
         * A callback that does not override this supplies no executor of its own.
         */
        default Executor getCallbackExecutor() {
            return null;
        }
    }

    interface IWriteCallback {
        void writeHeaders(Map<String, List<String>> headers) throws IOException;

        /**
         * length says how many bytes of buffer to take, which may be fewer than buffer.length.
         */
        void writeBody(byte[] buffer, int length) throws IOException;

        void onWriteBodyEnd() throws IOException;
    }

    void getAsync(String url, Map<String, String> requestHeaders, int connectTimeOut, ITVKHttpCallback callback);

    HttpResponse getSync(String url, Map<String, String> requestHeaders, int connectTimeOut) throws InvalidResponseCodeException;

    void postAsync(String url, Map<String, String> requestHeaders, byte[] content, int connectTimeOut, ITVKHttpCallback callback);

    HttpResponse postSync(String url, Map<String, String> requestHeaders, byte[] content, int connectTimeOut) throws InvalidResponseCodeException;

    void putAsync(String url, Map<String, String> requestHeaders, byte[] content, int connectTimeOut, ITVKHttpCallback callback);

    void putSync(String url, Map<String, String> requestHeaders, byte[] content, int connectTimeOut) throws InvalidResponseCodeException;

    void deleteAsync(String url, Map<String, String> requestHeaders, int connectTimeOut, ITVKHttpCallback callback);

    HttpResponse deleteSync(String url, Map<String, String> requestHeaders, int connectTimeOut) throws InvalidResponseCodeException;

    /**
     * Returns nothing: the response goes to writeCallback rather than into an HttpResponse.
     */
    void httpGetCommonSync(String url, Map<String, String> requestHeaders, int connectTimeOut, IWriteCallback writeCallback) throws InvalidResponseCodeException;

    void httpPostCommonSync(String url, Map<String, String> requestHeaders, byte[] content, int connectTimeOut, IWriteCallback writeCallback) throws InvalidResponseCodeException;
}
