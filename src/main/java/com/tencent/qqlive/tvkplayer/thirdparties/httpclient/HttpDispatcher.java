/*
 * Runs each enqueued request on a pool of daemon threads, calling HttpClient.execute there and
 * handing the Response or the IOException to the request's callback. The pool is made lazily by
 * start, which enqueue also calls, so callers need not start it first; both methods are
 * synchronized, so only one pool is ever created.
 */
package com.tencent.qqlive.tvkplayer.thirdparties.httpclient;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs enqueued requests on a fixed number of threads and answers through each request's callback.
 */
public final class HttpDispatcher {
    private final HttpClient client;
    private final int threadCount;
    private ExecutorService executor;

    public HttpDispatcher(HttpClient client, int threadCount) {
        this.client = client;
        this.threadCount = threadCount;
    }

    public synchronized void start() {
        if (executor == null) {
            // Daemon threads let the process exit while requests are still pending, and every pool
            // thread shares one name.
            executor = Executors.newFixedThreadPool(threadCount, r -> {
                Thread thread = new Thread(r, "TVK-HttpDispatcher");
                thread.setDaemon(true);
                return thread;
            });
        }
    }

    public synchronized void enqueue(final Request request) {
        start();
        executor.execute(() -> {
            Response response;
            try {
                response = client.execute(request);
            } catch (IOException e) {
                if (request.callback != null) request.callback.onFailure(request, e);
                return;
            }
            if (request.callback != null) request.callback.onSuccess(request, response);
        });
    }
}
