/*
 * Implements the player's HTTP interface on the bundled HTTP client. Each public method passes a
 * method code (1 for the GET methods, 2 POST, 4 PUT, 5 DELETE) to one of three paths. requestAsync
 * queues a Request on the shared started dispatcher and reports through the callback. requestSync
 * runs the request on a fresh HttpClient and returns headers and body. requestStreamSync hands
 * headers and body chunks to a writer. Both sync paths turn failures into the interface's
 * InvalidResponseCodeException, with either an HTTP status or a network error code set and the
 * other left zero.
 */
package com.tencent.qqlive.tvkplayer.tools.utils;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.thirdparties.httpclient.DefaultHttpDataSourceFactory;
import com.tencent.qqlive.tvkplayer.thirdparties.httpclient.HttpClient;
import com.tencent.qqlive.tvkplayer.thirdparties.httpclient.HttpDataSource;
import com.tencent.qqlive.tvkplayer.thirdparties.httpclient.HttpDispatcher;
import com.tencent.qqlive.tvkplayer.thirdparties.httpclient.Request;
import com.tencent.qqlive.tvkplayer.thirdparties.httpclient.Response;
import com.tencent.qqlive.tvkplayer.thirdparties.httpclient.ResponseWriter;
import com.tencent.qqlive.tvkplayer.vinfo.common.NetworkErrorUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class HttpProcessorImpl implements ITVKHttpProcessor {

    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed instance
     * published by another thread.
     */
    private static volatile HttpProcessorImpl instance;
    private final HttpDispatcher  asyncClient;
    private final HttpDataSource.Factory dataSource;

    /**
     * A null factory falls back to a default one; the dispatcher is started here, so the returned
     * singleton can enqueue right away.
     */
    private HttpProcessorImpl(HttpDataSource.Factory dataSource) {
        if (dataSource == null) {
            this.dataSource = new DefaultHttpDataSourceFactory("qqlive");
        } else {
            this.dataSource = dataSource;
        }
        asyncClient = new HttpDispatcher(new HttpClient(this.dataSource), 2);
        asyncClient.start();
    }

    /**
     * Only the first call's factory is used; the argument is ignored once the instance exists.
     */
    public static HttpProcessorImpl getInstance(HttpDataSource.Factory dataSource) {
        if (instance == null) {
            synchronized (HttpProcessorImpl.class) {
                if (instance == null) {
                    instance = new HttpProcessorImpl(dataSource);
                }
            }
        }
        return instance;
    }

    public static HttpProcessorImpl getDefaultInstance() {
        return getInstance(null);
    }

    @Override
    public void deleteAsync(String url, Map<String, String> requestHeaders, int connectTimeOut, final ITVKHttpCallback callback) {
        requestAsync(5, url, requestHeaders, null, connectTimeOut, callback);
    }

    @Override
    public HttpResponse deleteSync(String url, Map<String, String> requestHeaders, int connectTimeOut) throws InvalidResponseCodeException {
        return requestSync(5, url, requestHeaders, null, connectTimeOut);
    }

    @Override
    public void getAsync(String url, Map<String, String> requestHeaders, int connectTimeOut, final ITVKHttpCallback callback) {
        requestAsync(1, url, requestHeaders, null, connectTimeOut, callback);
    }

    @Override
    public HttpResponse getSync(String url, Map<String, String> requestHeaders, int connectTimeOut) throws InvalidResponseCodeException {
        return requestSync(1, url, requestHeaders, null, connectTimeOut);
    }

    @Override
    public void httpGetCommonSync(String url, Map<String, String> requestHeaders, int connectTimeOut, IWriteCallback writeCallback) throws InvalidResponseCodeException {
        requestStreamSync(1, url, requestHeaders, null, connectTimeOut, writeCallback);
    }

    @Override
    public void httpPostCommonSync(String url, Map<String, String> requestHeaders, byte[] content, int connectTimeOut, IWriteCallback writeCallback) throws ITVKHttpProcessor.InvalidResponseCodeException {
        requestStreamSync(2, url, requestHeaders, content, connectTimeOut, writeCallback);
    }

    @Override
    public void postAsync(String url, Map<String, String> requestHeaders, byte[] content, int connectTimeOut, final ITVKHttpCallback callback) {
        requestAsync(2, url, requestHeaders, content, connectTimeOut, callback);
    }

    @Override
    public HttpResponse postSync(String url, Map<String, String> requestHeaders, byte[] content, int connectTimeOut) throws InvalidResponseCodeException {
        return requestSync(2, url, requestHeaders, content, connectTimeOut);
    }

    @Override
    public void putAsync(String url, Map<String, String> requestHeaders, byte []content, int connectTimeOut, final ITVKHttpCallback callback) {
        requestAsync(4, url, requestHeaders, content, connectTimeOut, callback);
    }

    @Override
    public void putSync(String url, Map<String, String> requestHeaders, byte []content, int connectTimeOut) throws InvalidResponseCodeException {
        requestSync(4, url, requestHeaders, content, connectTimeOut);
    }

    private void requestAsync(int method, String url, Map<String, String> requestHeaders, byte[] content, int timeout, final ITVKHttpCallback callback) {
        Request.Callback l = new Request.Callback() {

            @Override
            public void onSuccess(Request request, Response response) {
                callback.onSuccess(new HttpResponse(response.headers, response.data));
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // HTTP status failures fill code and message and leave errorcode 0; other IO
                // failures fill errorcode and message from NetworkErrorUtils and leave code 0.
                int code = 0;
                int errorcode = 0;
                String errorMessage = null;
                if (e instanceof HttpDataSource.InvalidResponseCodeException) {
                    code = ((HttpDataSource.InvalidResponseCodeException) e).responseCode;
                    errorMessage = ((HttpDataSource.InvalidResponseCodeException) e).responseMessage;

                } else {
                    errorcode = NetworkErrorUtils.getErrorCode(e);
                    errorMessage = NetworkErrorUtils.getErrorMessage(e);
                }
                callback.onFailure(code, errorcode, errorMessage);
            }
        };

        // Returns before the request runs; results reach the caller only through l.
        Request request = new Request(method, url, requestHeaders, content, timeout, l);
        asyncClient.enqueue(request);
    }

    /**
     * Each call builds its own HttpClient over the shared factory and does not go through the
     * async dispatcher.
     */
    private HttpResponse requestSync(int method, String url, Map<String, String> requestHeaders, byte[] content, int timeout) throws InvalidResponseCodeException {
        Request request = new Request(method, url, requestHeaders, content, timeout, null);
        try {
            HttpClient cl = new HttpClient(dataSource);
            Response response = cl.execute(request);
            return new HttpResponse(response.headers, response.data);
        } catch (HttpDataSource.InvalidResponseCodeException e) {
            // The status exception is an IOException subtype, as the instanceof check in
            // requestAsync shows, so it must be caught before the generic branch.
            throw new InvalidResponseCodeException(e.responseCode, 0, e.responseMessage);
        } catch (IOException e) {
            int errorOut = NetworkErrorUtils.getErrorCode(e);
            // Network failures carry status 0, the mapped error code and the exception's text.
            throw new InvalidResponseCodeException(0, errorOut, e.toString());
        }
    }

    private void requestStreamSync(int method, String url, Map<String, String> requestHeaders, byte[] content, int timeout, final IWriteCallback writeCallback) throws InvalidResponseCodeException {
        Request request = new Request(method, url, requestHeaders, content, timeout, null);
        try {
            HttpClient cl = new HttpClient(dataSource);
            // Each writer callback forwards unchanged to writeCallback, so the body reaches the
            // caller in chunks with their length instead of as one HttpResponse.
            cl.executeWithWriter(request, new ResponseWriter() {
                @Override
                public void writeHeaders(Map<String, List<String>> headerFields) throws IOException {
                    writeCallback.writeHeaders(headerFields);
                }

                @Override
                public void onWriteBodyEnd() throws IOException {
                    writeCallback.onWriteBodyEnd();
                }

                @Override
                public void writeBody(byte[] buffer, int length) throws IOException {
                    writeCallback.writeBody(buffer, length);
                }


            });
        } catch (HttpDataSource.InvalidResponseCodeException e) {
            throw new InvalidResponseCodeException(e.responseCode, 0, e.responseMessage);
        } catch (IOException e) {
            int errorOut = NetworkErrorUtils.getErrorCode(e);
            throw new InvalidResponseCodeException(0, errorOut, e.toString());
        }
    }
}
