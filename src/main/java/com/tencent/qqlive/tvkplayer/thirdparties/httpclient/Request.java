/*
 * Holds one HTTP request's method code, URL, headers, body, timeout and callback, all fixed at
 * construction; methodName turns the method code into the verb that is sent.
 */
package com.tencent.qqlive.tvkplayer.thirdparties.httpclient;

import java.io.IOException;
import java.util.Map;

/**
 * One HTTP request of the player. Methods: 1 GET, 2 POST, 4 PUT, 5 DELETE.
 */
public final class Request {
    public final int method;
    public final String url;
    public final Map<String, String> headers;
    public final byte[] content;
    public final int timeoutMs;
    public final Callback callback;

    public interface Callback {
        void onSuccess(Request request, Response response);

        void onFailure(Request request, IOException e);
    }

    public Request(int method, String url, Map<String, String> headers, byte[] content, int timeoutMs, Callback callback) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.content = content;
        this.timeoutMs = timeoutMs;
        this.callback = callback;
    }

    /**
     * Codes 2, 4 and 5 give POST, PUT and DELETE, and every other code falls to GET, so 1 and an
     * unlisted 3 are both sent as GET.
     */
    String methodName() {
        switch (method) {
            case 2:
                return "POST";
            case 4:
                return "PUT";
            case 5:
                return "DELETE";
            default:
                return "GET";
        }
    }
}
