/*
 * Implements the player's HTTP processor interface by mapping each verb to a method code: 0 GET, 1
 * POST, 2 PUT, 3 DELETE. Async and sync calls each build a fresh RequestProxy, async ones passing
 * the callback and calling enqueue, sync ones setting no callback and blocking in executeSync. The
 * two Common calls instead stream through the shared OkHttpSender into a write callback.
 */
package com.tencent.smartscreen.video.player.bridge.network;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.smartscreen.video.player.bridge.network.RequestProxy.RequestBuilder;

import java.util.Map;

public class TvkHttpProcessor implements ITVKHttpProcessor {

    /**
     * No body is set for DELETE; timeout applies per attempt, with one retry.
     */
    @Override
    public void deleteAsync(String url, Map<String, String> headers, int timeout, final ITVKHttpCallback callback) {
        new RequestBuilder(3, url)
                .setHeaders(headers).setTimeout(timeout).setCallback(callback)
                .build().enqueue();
    }

    /**
     * No callback is set, so the result only comes back through executeSync's return value or
     * exception.
     */
    @Override
    public HttpResponse deleteSync(String url, Map<String, String> headers,
                                   int timeout) throws InvalidResponseCodeException {
        return new RequestBuilder(3, url)
                .setHeaders(headers).setTimeout(timeout)
                .build().executeSync();
    }


    @Override
    public void getAsync(String url, Map<String, String> headers, int timeout, final ITVKHttpCallback callback) {
        new RequestBuilder(0, url)
                .setHeaders(headers).setTimeout(timeout).setCallback(callback)
                .build().enqueue();
    }

    @Override
    public HttpResponse getSync(String url, Map<String, String> headers, int timeout) throws InvalidResponseCodeException {
        return new RequestBuilder(0, url)
                .setHeaders(headers).setTimeout(timeout)
                .build().executeSync();
    }

    /**
     * Uses OkHttpSender rather than Volley; here timeout bounds connect, read and write separately
     * and the body is streamed in chunks, not buffered whole.
     */
    @Override
    public void httpGetCommonSync(String url, Map<String, String> headers, int timeout,
                                  IWriteCallback callback) throws InvalidResponseCodeException {
        OkHttpSender.getInstance().send(0, url, headers, null, timeout, callback);
    }

    /**
     * A null body is sent as an empty one by OkHttpSender.
     */
    @Override
    public void httpPostCommonSync(String url, Map<String, String> headers, byte[] body, int timeout,
                                   IWriteCallback callback) throws InvalidResponseCodeException {
        OkHttpSender.getInstance().send(1, url, headers, body, timeout, callback);
    }


    @Override
    public void postAsync(String url, Map<String, String> headers, byte[] body, int timeout,
                          final ITVKHttpCallback callback) {
        new RequestBuilder(1, url)
                .setHeaders(headers).setBody(body)
                .setTimeout(timeout).setCallback(callback)
                .build().enqueue();
    }

    /**
     * The call blocks for at most timeout milliseconds, even though the retried request itself may
     * run longer.
     */
    @Override
    public HttpResponse postSync(String url, Map<String, String> headers, byte[] body,
                                 int timeout) throws InvalidResponseCodeException {
        return new RequestBuilder(1, url)
                .setHeaders(headers).setBody(body)
                .setTimeout(timeout)
                .build().executeSync();
    }

    @Override
    public void putAsync(String url, Map<String, String> headers, byte[] body, int timeout,
                         final ITVKHttpCallback callback) {
        new RequestBuilder(2, url)
                .setHeaders(headers).setBody(body)
                .setTimeout(timeout).setCallback(callback)
                .build().enqueue();
    }

    /**
     * The response from executeSync is discarded; only a thrown exception reports failure.
     */
    @Override
    public void putSync(String url, Map<String, String> headers, byte[] body,
                        int timeout) throws InvalidResponseCodeException {
        new RequestBuilder(2, url)
                .setHeaders(headers).setBody(body)
                .setTimeout(timeout)
                .build().executeSync();
    }
}
