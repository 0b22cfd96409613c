/*
 * Gives two ways to run a request: execute collects the whole response in memory as a Response,
 * and executeWithWriter streams it to the caller's writer. Both block until the data source is
 * done and pass its IOExceptions on.
 */
package com.tencent.qqlive.tvkplayer.thirdparties.httpclient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Runs requests on the calling thread through data sources of one factory.
 */
public final class HttpClient {
    private final HttpDataSource.Factory factory;

    public HttpClient(HttpDataSource.Factory factory) {
        this.factory = factory;
    }

    public Response execute(Request request) throws IOException {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A one-element array is used because the anonymous writer can't assign a local; it starts
        // as an empty map in case writeHeaders is not called.
        final Map<String, List<String>>[] headers = new Map[]{Collections.emptyMap()};
        executeWithWriter(request, new ResponseWriter() {
            @Override
            public void writeHeaders(Map<String, List<String>> headerFields) {
                headers[0] = headerFields;
            }

            @Override
            public void writeBody(byte[] buffer, int length) {
                body.write(buffer, 0, length);
            }

            @Override
            public void onWriteBodyEnd() {
            }
        });
        return new Response(headers[0], body.toByteArray());
    }

    public void executeWithWriter(Request request, ResponseWriter writer) throws IOException {
        // A fresh data source is made for each request.
        factory.createDataSource().execute(request, writer);
    }
}
