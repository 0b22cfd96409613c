/*
 * Runs each BaseRequest on a pool thread, choosing by its request mode whether the queue's cache,
 * the network or both are tried and in which order. Responses from both sources go through the
 * request's own parse, a successful server result is written back to the cache, and a quality
 * report is made after each network attempt. Results and errors are posted to the request's
 * callback executor, or else to the main thread. Cancellation is checked before any work starts
 * and again just before delivery, so a cancelled request gets no callback at all.
 */
package com.tencent.qqlive.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;

import com.lanvenex.tencent.volley.k;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs BaseRequests by their request mode over volley's network and the queue's cache, and
 * delivers each outcome once to its RequestCallback, on the request's executor or the main thread.
 */
public class AppEngine {
    private final RequestQueue queue;
    private final Network network;
    /**
     * Used for delivery only when the request has no callback executor of its own.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because pool threads read it. It is applied once, when each worker thread starts,
     * so a change affects only threads created after it.
     */
    private volatile int threadPriority = Process.THREAD_PRIORITY_BACKGROUND;
    /**
     * At most four requests run at the same time until setPoolSize changes it; the threads are
     * daemons, so they do not keep the process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(final Runnable r) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(threadPriority);
                    r.run();
                }
            }, "AppEngine");
            thread.setDaemon(true);
            return thread;
        }
    });

    public AppEngine(RequestQueue queue) {
        // Uses the queue's own HTTP stack when it is a k, else a new HurlStack. Either way it is
        // wrapped in CookieStack so that each request's cookie is sent.
        this(queue, new BasicNetwork(new CookieStack(queue instanceof k ? ((k) queue).getStack() : new HurlStack())));
    }

    public AppEngine(RequestQueue queue, Network network) {
        this.queue = queue;
        this.network = network;
    }

    public RequestQueue getRequestQueue() {
        return queue;
    }

    public void setThreadPriority(int priority) {
        threadPriority = priority;
    }

    /** Runs up to size requests at once. */
    public void setPoolSize(int size) {
        // The cast holds because Executors.newFixedThreadPool returns a ThreadPoolExecutor. The
        // order of the two setters matters, because the core size may not exceed the maximum.
        // Growing from 4 to 8 sets the maximum first; shrinking from 4 to 2 sets the core first. A
        // size below 1 makes setMaximumPoolSize throw IllegalArgumentException.
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) executor;
        if (size > pool.getMaximumPoolSize()) {
            pool.setMaximumPoolSize(size);
            pool.setCorePoolSize(size);
        } else {
            pool.setCorePoolSize(size);
            pool.setMaximumPoolSize(size);
        }
    }

    /**
     * Returns at once; all cache and network work, and the choice of what to deliver, happens in
     * execute on a pool thread.
     */
    public <T> void sendRequest(final BaseRequest<T> request, final RequestCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(request, callback);
            }
        });
    }

    /** Delivers what the cache holds for the request, as mode 2 does. */
    public <T> void sendCacheRequest(BaseRequest<T> request) {
        // The mode is changed on the request itself, so it stays at 2 if the request is sent
        // again. With a null callback, only the request's beforeDeliverResult hook sees the
        // outcome.
        request.setRequestMode(BaseRequest.MODE_CACHE);
        sendRequest(request, null);
    }

    <T> void execute(BaseRequest<T> request, RequestCallback<T> callback) {
        // A request cancelled before it starts gets nothing: no report, no hook and no callback.
        if (request.cancelled()) {
            return;
        }
        int mode = request.getRequestMode();
        // With no queue or no cache, every cache step is skipped, so mode 2 then goes to the
        // server just as mode 3 does.
        Cache cache = queue == null ? null : queue.getCache();
        boolean cacheHit = false;
        // Modes 1 and 2 try the cache first; a hit is delivered at once as a success with
        // fromCache true.
        if ((mode == BaseRequest.MODE_CACHE_AND_SERVER || mode == BaseRequest.MODE_CACHE) && cache != null) {
            cacheHit = deliverFromCache(request, callback, cache);
            if (mode == BaseRequest.MODE_CACHE) {
                if (!cacheHit) {
                    // A mode 2 miss ends here with a TYPE_CACHE error; the network is not touched.
                    deliverError(request, callback, new VolleyError("no cache entry"), RespErrorData.TYPE_CACHE);
                }
                return;
            }
        }
        VolleyError error;
        try {
            long start = System.currentTimeMillis();
            // Goes through CookieStack. Volley's BasicNetwork retries according to the request's
            // retry policy and throws a VolleyError subclass on failure, so mTransferTime includes
            // any retries.
            NetworkResponse response = network.performRequest(request);
            request.mTransferTime = System.currentTimeMillis() - start;
            Response<T> parsed = request.parse(response);
            if (parsed.isSuccess()) {
                // The response is cached only if the request allows it and parse produced a cache
                // entry; HttpHeaderParser.parseCacheHeaders gives null when the headers forbid
                // caching.
                if (request.shouldCache() && parsed.cacheEntry != null && cache != null) {
                    cache.put(request.getCacheKey(), parsed.cacheEntry);
                }
                // The report is made before delivery, with a length of 0 when the body is null.
                report(request, response.statusCode, response.data == null ? 0 : response.data.length);
                deliverSuccess(request, callback, parsed.result, false);
                return;
            }
            error = parsed.error;
        } catch (VolleyError e) {
            error = e;
        } catch (RuntimeException e) {
            // A RuntimeException thrown by the network or by parse becomes a ParseError, so typeOf
            // classes it as TYPE_PARSE.
            error = new ParseError(e);
        }
        // The failure report uses the HTTP status only when the error carries a response, and 0
        // otherwise.
        report(request, error.networkResponse != null ? error.networkResponse.statusCode : 0, 0);
        // Mode 4 falls back to the cache only after the server fails; a usable entry is delivered
        // as a success with fromCache true, and no error follows.
        if (mode == BaseRequest.MODE_SERVER_AND_CACHE && cache != null && deliverFromCache(request, callback, cache)) {
            return;
        }
        // In mode 1 with a cache hit, the cached data has already gone out, so a server failure
        // stays silent. For example, a hit followed by a timeout gives one onSuccess(fromCache
        // true) and nothing more, while a hit followed by a server success gives two onSuccess
        // calls.
        if (!(cacheHit && mode == BaseRequest.MODE_CACHE_AND_SERVER)) {
            deliverError(request, callback, error, typeOf(error));
        }
    }

    /**
     * Cached bytes go through the same parse as a live response. A missing entry, null data, an
     * exception or a parse error all return false, so the caller treats the cache as a miss.
     */
    private <T> boolean deliverFromCache(BaseRequest<T> request, RequestCallback<T> callback, Cache cache) {
        Cache.Entry entry = cache.get(request.getCacheKey());
        if (entry == null || entry.data == null) {
            return false;
        }
        Response<T> parsed;
        try {
            // A synthetic 200 response built from the entry: notModified is false and the network
            // time is 0, so parse cannot tell it apart from a real reply.
            parsed = request.parse(new NetworkResponse(200, entry.data, false, 0, entry.allResponseHeaders));
        } catch (RuntimeException e) {
            return false;
        }
        if (!parsed.isSuccess()) {
            return false;
        }
        deliverSuccess(request, callback, parsed.result, true);
        return true;
    }

    /** The quality report is a side matter: its failure must not keep the result from the caller. */
    private void report(BaseRequest<?> request, int httpCode, int length) {
        try {
            reportQuality(request, httpCode, length);
        } catch (RuntimeException e) {
            // The failure is only logged, and execute continues to deliver normally.
            android.util.Log.e("AppEngine", "quality report failed for " + request.getUrl(), e);
        }
    }

    private void reportQuality(BaseRequest<?> request, int httpCode, int length) {
        // The fixed arguments are optionType 0, rate 100 and moduleId 0. retryFlag is 1 when the
        // retry policy counted any retry, and retryStep is that count; the long timings are cast
        // to int.
        request.reportCgiAccessQuality(request.getUrl(), request.mServerIp, httpCode, request.mReturnCode, length,
                (int) request.mConnectTime, (int) request.mTransferTime, 0, request.mUsedIp, 100,
                request.getRetryPolicy().getCurrentRetryCount() > 0 ? 1 : 0,
                request.getRetryPolicy().getCurrentRetryCount(), 0);
    }

    /**
     * ServerError and its subclasses map to TYPE_SERVER. Errors such as timeouts, no connection
     * and auth failures fall through to TYPE_NETWORK.
     */
    private static int typeOf(VolleyError error) {
        if (error instanceof ParseError) {
            return RespErrorData.TYPE_PARSE;
        }
        if (error instanceof ServerError) {
            return RespErrorData.TYPE_SERVER;
        }
        return RespErrorData.TYPE_NETWORK;
    }

    private <T> void deliverSuccess(final BaseRequest<T> request, final RequestCallback<T> callback, final T result,
                                    final boolean fromCache) {
        post(request, new Runnable() {
            @Override
            public void run() {
                // Checked again on the delivering thread, so a cancel made while the network call
                // was running suppresses both the hook and the callback.
                if (request.cancelled()) {
                    return;
                }
                // The hook runs even when there is no callback.
                request.prepareDelivery();
                if (callback != null) {
                    callback.onSuccess(result, fromCache);
                }
            }
        });
    }

    private <T> void deliverError(final BaseRequest<T> request, final RequestCallback<T> callback,
                                  final VolleyError error, final int type) {
        post(request, new Runnable() {
            @Override
            public void run() {
                if (request.cancelled()) {
                    return;
                }
                request.prepareDelivery();
                if (callback == null) {
                    return;
                }
                NetworkResponse response = error.networkResponse;
                // The HTTP status is used when there is a response; otherwise the code is -2 for a
                // timeout, -3 for no connection and -1 for anything else. A ParseError made from a
                // null parse result carries the response, so it reports its real status, for
                // example 200.
                int code = response != null ? response.statusCode
                        : error instanceof TimeoutError ? -2 : error instanceof NoConnectionError ? -3 : -1;
                // The server's message is preferred when it is non-empty. Otherwise String.valueOf
                // turns a null error message into "null" instead of leaving it null.
                String msg = request.mReturnMsg != null && !request.mReturnMsg.isEmpty()
                        ? request.mReturnMsg : String.valueOf(error.getMessage());
                RespErrorData data = new RespErrorData(type, code, request.mReturnCode, msg, String.valueOf(error));
                data.reqUrl = request.getUrl();
                callback.onFailure(data);
            }
        });
    }

    private void post(BaseRequest<?> request, Runnable runnable) {
        // The request's own executor wins; without one, delivery goes to the main looper.
        if (request.getCallbackExecutor() != null) {
            request.getCallbackExecutor().execute(runnable);
        } else {
            mainHandler.post(runnable);
        }
    }

    /** Sends the request's cookie with it over the queue's HTTP stack. */
    static class CookieStack extends BaseHttpStack {
        private final BaseHttpStack stack;

        CookieStack(BaseHttpStack stack) {
            this.stack = stack;
        }

        @Override
        public com.android.volley.toolbox.HttpResponse executeRequest(com.android.volley.Request<?> request,
                Map<String, String> additionalHeaders) throws IOException, com.android.volley.AuthFailureError {
            // Only BaseRequest instances get a cookie. The headers are copied, so the map passed
            // in is left unchanged, and any Cookie entry already in it is replaced.
            if (request instanceof BaseRequest) {
                String cookie = ((BaseRequest<?>) request).getCommonCookie();
                if (cookie != null && !cookie.isEmpty()) {
                    Map<String, String> headers = new HashMap<>(additionalHeaders);
                    headers.put("Cookie", cookie);
                    additionalHeaders = headers;
                }
            }
            return stack.executeRequest(request, additionalHeaders);
        }
    }
}
