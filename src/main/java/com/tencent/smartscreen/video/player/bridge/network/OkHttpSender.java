/*
 * Performs one blocking HTTP request per send call with OkHttp, giving the caller's write callback
 * the response headers, then body chunks, then an end signal. Any failure becomes an
 * InvalidResponseCodeException that carries the status seen so far and an error code. A single
 * lazily created instance owns the base client, which send copies with per-call timeouts, a pool
 * of read buffers, and an ordered table from exception types to codes. The response stream and
 * buffer are taken inside send and handed back in its finally block.
 */
package com.tencent.smartscreen.video.player.bridge.network;

import android.os.SystemClock;

import androidx.core.util.Pair;
import androidx.core.util.Pools;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.lanvenex.utils.log.AppLog;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

public class OkHttpSender {
    private static volatile OkHttpSender instance = null;
    /**
     * Checked in list order and the first match wins, so ConnectException, a subclass of
     * SocketException, gets 4 rather than SocketException's 6.
     */
    private final List<Pair<Class<? extends Exception>, Integer>> errorMappings;
    private final OkHttpClient client;
    /**
     * Keeps at most five spare buffers; arrays released while the pool is full are simply dropped.
     */
    private final Pools.Pool<byte[]> bufferPool = new Pools.SimplePool<>(5);

    private OkHttpSender() {
        errorMappings = Arrays.asList(
                Pair.create(SocketTimeoutException.class, 6),
                Pair.create(ConnectTimeoutException.class, 1),
                Pair.create(MalformedURLException.class, 2),
                Pair.create(UnknownHostException.class, 3),
                Pair.create(ConnectException.class, 4),
                Pair.create(SocketException.class, 6),
                Pair.create(UnknownServiceException.class, 7),
                Pair.create(ProtocolException.class, 8),
                Pair.create(SSLException.class, 5));
        client = new OkHttpClient.Builder().build();
    }

    /**
     * A null body is swapped for an empty array because POST and PUT need a RequestBody, so a null
     * body still produces a request that carries a body.
     */
    private static RequestBody createRequestBody(String contentType, byte[] body) {
        if (body == null) {
            body = "".getBytes();
        }
        return RequestBody.create(MediaType.parse(contentType), body);
    }

    private static void throwInvalidResponse(int statusCode, int tvkErrCode, Exception exception) throws ITVKHttpProcessor.InvalidResponseCodeException {
        throw new ITVKHttpProcessor.InvalidResponseCodeException(statusCode, tvkErrCode, exception.getMessage());
    }

    /**
     * Throws for the first entry whose class matches e, or whose class is null, and skips entries
     * with no code; returns normally when nothing matches so send can pick a fallback. Example: an
     * UnknownHostException passes the first three entries and throws with code 3 at the fourth.
     */
    private void mapException(int statusCode, Exception e) throws ITVKHttpProcessor.InvalidResponseCodeException {
        Pair<Class<? extends Exception>, Integer> error;
        Class<? extends Exception> cls;
        for (int i = 0; i < errorMappings.size(); i++) {
            error = errorMappings.get(i);
            cls = error.first;
            if (error.second != null) {
                if (cls == null) {
                    throwInvalidResponse(statusCode, error.second.intValue(), e);
                } else if (cls.isInstance(e)) {
                    throwInvalidResponse(statusCode, error.second.intValue(), e);
                }
            }
        }
    }

    /**
     * Double-checked locking: the volatile field is read once without the lock and again inside
     * it, so at most one instance is ever created.
     */
    public static OkHttpSender getInstance() {
        OkHttpSender result = instance;
        if (result != null) {
            return result;
        }
        synchronized (OkHttpSender.class) {
            OkHttpSender sInstance = instance;
            if (sInstance != null) {
                return sInstance;
            }
            instance = new OkHttpSender();
            return instance;
        }
    }

    private void addHeaders(Map<String, String> headers, Request.Builder requestBuilder) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (value != null) {
                requestBuilder.addHeader(key, value);
            }
        }
    }

    /**
     * Method codes are 0 GET, 1 POST, 2 PUT and 3 DELETE. Any other value throws
     * IllegalStateException, and because send calls this before its try block, that exception
     * reaches the caller unmapped.
     */
    private void applyMethod(int method, byte[] body, String contentType, Request.Builder requestBuilder) {
        switch (method) {
            case 0:
                requestBuilder.get();
                return;
            case 1:
                requestBuilder.post(createRequestBody(contentType, body));
                return;
            case 2:
                requestBuilder.put(createRequestBody(contentType, body));
                return;
            case 3:
                requestBuilder.delete();
                return;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * newBuilder shares the base client's connection pool and dispatcher, so only the timeouts
     * differ; one millisecond value bounds connect, read and write separately, and 0 means no
     * limit in OkHttp.
     */
    private OkHttpClient buildClient(int timeout) {
        OkHttpClient.Builder builder = this.client.newBuilder();
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        return builder.connectTimeout(timeout, timeUnit).readTimeout(timeout, timeUnit)
                .writeTimeout(timeout, timeUnit).build();
    }

    /**
     * Reuses a pooled array when one is free, otherwise allocates 8192 bytes; each buffer should
     * go back through releaseBuffer.
     */
    public byte[] obtainBuffer() {
        byte[] buffer = this.bufferPool.acquire();
        if (buffer != null) {
            return buffer;
        }
        return new byte[8192];
    }

    public void releaseBuffer(byte[] buffer) {
        this.bufferPool.release(buffer);
    }

    public void send(int method, String url, Map<String, String> requestHeaders, byte[] body, int timeout, ITVKHttpProcessor.IWriteCallback callback) throws ITVKHttpProcessor.InvalidResponseCodeException {
        long startTime;
        if (AppLog.isDebugBuild()) {
            startTime = SystemClock.uptimeMillis();
            AppLog.info("TvkDownloadProxy", "send: method = [" + method + "]");
            AppLog.info("TvkDownloadProxy", "send: url = [" + url + "]");
            Set<Map.Entry<String, String>> entrySet = requestHeaders == null ? null : requestHeaders.entrySet();
            if (entrySet != null && !entrySet.isEmpty()) {
                for (Map.Entry<String, String> entry : entrySet) {
                    AppLog.info("TvkDownloadProxy", "send: header{" + entry.getKey() + ": " + entry.getValue() + "}");
                }
            } else {
                AppLog.info("TvkDownloadProxy", "send: headers empty");
            }
            StringBuilder sb = new StringBuilder();
            sb.append("send: body = [");
            sb.append(body == null ? null : Integer.valueOf(body.length));
            sb.append("}");
            AppLog.info("TvkDownloadProxy", sb.toString());
        } else {
            startTime = 0;
        }
        OkHttpClient httpClient = buildClient(timeout);
        Request.Builder request = new Request.Builder().url(url);
        addHeaders(requestHeaders, request);
        applyMethod(method, body, "", request);
        Request builtRequest = request.build();
        int code = 0;
        Response execute = null;
        byte[] buffer = null;
        InputStream inputStream = null;
        try {
            try {
                execute = httpClient.newCall(builtRequest).execute();
                // A non-2xx status is not treated as an error here: its headers and body are
                // streamed like any other, and the code only appears in exceptions thrown later.
                code = execute.networkResponse().code();
                Headers headers = execute.headers();
                if (AppLog.isDebugBuild()) {
                    int size = headers == null ? 0 : headers.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            AppLog.error("TvkDownloadProxy", "send: responseHeader{" + headers.name(i) + ": " + headers.value(i) + "}");
                        }
                    } else {
                        AppLog.error("TvkDownloadProxy", "send: responseHeader empty");
                    }
                }
                callback.writeHeaders(headers == null ? Collections.emptyMap() : headers.toMultimap());
                inputStream = execute.body().byteStream();
                buffer = obtainBuffer();
                while (true) {
                    // read returns how many bytes it filled, or -1 at end of stream; writeBody
                    // gets that count because the buffer may be partly filled and is overwritten
                    // on the next pass.
                    int pos = inputStream.read(buffer);
                    if (pos == -1) {
                        break;
                    }
                    callback.writeBody(buffer, pos);
                }
                // Runs only after the stream is fully read; an exception from reading or from any
                // callback skips it and lands in the catch below.
                callback.onWriteBodyEnd();
                if (AppLog.isDebugBuild()) {
                    AppLog.info("TvkDownloadProxy", "send: done in " + (SystemClock.uptimeMillis() - startTime) + " ms");
                }
            } catch (Exception exception) {
                // Known network exceptions get a specific error code; otherwise 9 (no response) or 10.
                mapException(code, exception);
                // Example: an IllegalStateException thrown by a callback after a 200 response
                // matches no entry and ends as (200, 10), while a refused connection ends as (0,
                // 4) inside mapException.
                if (execute == null) {
                    throwInvalidResponse(code, 9, exception);
                } else {
                    throwInvalidResponse(code, 10, exception);
                }
            }
        } finally {
            // The stream is closed first and the buffer returned in a nested finally even if close
            // fails; without a stream no buffer was taken, so only the response is closed.
            if (inputStream != null) {
                try {
                    try {
                        inputStream.close();
                    } catch (Exception exception2) {
                        AppLog.errorWithTrace("TvkDownloadProxy", "send: " + exception2.getMessage(), exception2);
                    }
                } finally {
                    if (buffer != null) {
                        releaseBuffer(buffer);
                    }
                }
            } else if (execute != null) {
                execute.close();
            }
        }
    }
}
