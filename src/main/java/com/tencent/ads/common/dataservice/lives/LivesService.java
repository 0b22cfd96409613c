/*
 * Runs an lview request off the caller's thread. exec reports the start, then a work-thread task
 * builds the URL from the request's params, GETs it, parses the XML and converts the result;
 * finish then picks onRequestFinish or onRequestFailed. The only state is the cancelled set, which
 * callers and work threads share under its lock. buildUrl and get also serve other data classes
 * for blocking fetches of their own.
 */
package com.tencent.ads.common.dataservice.lives;

import android.net.Uri;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.common.dataservice.lives.impl.LivesRequestImpl;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.service.AdConfig;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.ads.view.ErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sends lview requests to the ad server (AdConfig.getAdServerUrl) on a work thread, parses the
 * XML answer into a VideoInfo and hands it to the request's converter; the handler hears the
 * outcome on that thread unless the request was cancelled.
 */
public class LivesService {
    private static final String TAG = "LivesService";

    /**
     * Weak keys let a cancelled request be collected without a later exec; WeakHashMap is not
     * thread-safe, so every access locks on the set.
     */
    private final Set<LivesRequest> cancelled = Collections.newSetFromMap(new WeakHashMap<>());

    public void exec(final LivesRequest request, final LivesRequestHandler handler) {
        synchronized (cancelled) {
            // Clears an earlier cancel, so a request reused after being cancelled gets its
            // callbacks again.
            cancelled.remove(request);
        }
        handler.onRequestStart(request);
        WorkThreadManager.getInstance().getImmediateExecutor().execute(() -> run(request, handler));
    }

    public void cancel(LivesRequest request, LivesRequestHandler handler, boolean mayInterrupt) {
        synchronized (cancelled) {
            // Only marks the request: the running fetch and conversion go on, and finish drops the
            // callback when it checks the set.
            cancelled.add(request);
        }
    }

    private boolean isCancelled(LivesRequest request) {
        synchronized (cancelled) {
            return cancelled.contains(request);
        }
    }

    private void run(LivesRequest request, LivesRequestHandler handler) {
        // A request not built as LivesRequestImpl gets a null id in its response.
        String requestId = request instanceof LivesRequestImpl ? ((LivesRequestImpl) request).getRequestId() : null;
        VideoInfo info;
        try {
            info = VideoInfo.parse(get(buildUrl(AdConfig.getInstance().getAdServerUrl(), request.getParams())));
        } catch (IOException e) {
            AdCoreLog.w(TAG, "lview failed: " + e);
            finish(request, handler, false, new LivesResponse(null, null, new ErrorCode(ErrorCode.EC504, ErrorCode.EC504_MSG), requestId));
            return;
        } catch (Exception e) {
            AdCoreLog.w(TAG, "lview answer unreadable: " + e);
            finish(request, handler, false, new LivesResponse(null, null, new ErrorCode(ErrorCode.EC502, ErrorCode.EC502_MSG), requestId));
            return;
        }
        LivesResponseConverter converter = request instanceof LivesRequestImpl ? ((LivesRequestImpl) request).getResponseConverter() : null;
        // The converter runs before the error check, so it also sees answers that carry a server
        // error code.
        Object converted = converter == null ? null : converter.convertResponse(request, info);
        // A nonzero error attribute is a failure even though the XML parsed; the response then
        // keeps the info, the converted result and the server's code and message.
        if (info.getErrorCode() != 0) {
            finish(request, handler, false, new LivesResponse(info, converted, new ErrorCode(info.getErrorCode(), info.getErrorMessage()), requestId));
        } else {
            finish(request, handler, true, new LivesResponse(info, converted, null, requestId));
        }
    }

    private void finish(LivesRequest request, LivesRequestHandler handler, boolean ok, LivesResponse response) {
        // Checked only at the very end, so a cancel arriving at any point before this drops the
        // callback.
        if (isCancelled(request)) {
            return;
        }
        if (ok) {
            handler.onRequestFinish(request, response);
        } else {
            handler.onRequestFailed(request, response);
        }
    }

    public static String buildUrl(String base, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(base).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    builder.appendQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        return builder.build().toString();
    }

    /** GETs a URL of the ad server with the host's TLS settings and returns the body as text. */
    public static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The host's TLS socket factory and hostname verifier apply only to HTTPS and only
            // when set; otherwise the platform defaults stay.
            if (conn instanceof HttpsURLConnection) {
                AppAdConfig config = AppAdConfig.getInstance();
                if (config.getSSLSocketFactory() != null) {
                    ((HttpsURLConnection) conn).setSSLSocketFactory(config.getSSLSocketFactory());
                }
                if (config.getHostnameVerifier() != null) {
                    ((HttpsURLConnection) conn).setHostnameVerifier(config.getHostnameVerifier());
                }
            }
            conn.setConnectTimeout(10_000);
            conn.setReadTimeout(10_000);
            int code = conn.getResponseCode();
            // Any status other than 200 becomes an IOException, so callers treat it like a network
            // error.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the server declares.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }
}
