/*
 * Builds a data source that runs one blocking HttpURLConnection request per call. It sends the
 * method, headers and optional body, checks for a 2xx status, then hands the headers and the body,
 * in chunks, to the ResponseWriter. The connection is closed on every outcome.
 */
package com.tencent.qqlive.tvkplayer.thirdparties.httpclient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Data sources over HttpURLConnection, sending the given User-Agent.
 */
public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public HttpDataSource createDataSource() {
        return (request, writer) -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            try {
                connection.setRequestMethod(request.methodName());
                // A timeout of zero or less falls back to 10 seconds, used both for connecting and
                // for each read.
                int timeout = request.timeoutMs > 0 ? request.timeoutMs : 10000;
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                // This is set before the request's own headers, so a User-Agent in request.headers
                // replaces this one.
                connection.setRequestProperty("User-Agent", userAgent);
                if (request.headers != null) {
                    for (Map.Entry<String, String> header : request.headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                // A body switches on output and must be written before getResponseCode, which
                // sends the request.
                if (request.content != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(request.content);
                    }
                }
                int code = connection.getResponseCode();
                // Any non-2xx code throws before the writer sees headers or body.
                if (code < 200 || code > 299) {
                    throw new HttpDataSource.InvalidResponseCodeException(code, connection.getResponseMessage());
                }
                writer.writeHeaders(connection.getHeaderFields());
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    // Only the first read bytes of the buffer are valid, so that count is passed
                    // with it.
                    while ((read = in.read(buffer)) != -1) {
                        writer.writeBody(buffer, read);
                    }
                }
                // Called only after the whole body is read; an exception skips it.
                writer.onWriteBodyEnd();
            } finally {
                connection.disconnect();
            }
        };
    }
}
