/*
 * Every send runs on the low-priority worker executor, which first drains the failed list and then
 * sends the new event, so earlier failures go out ahead of it. The failed list is the only shared
 * state and is locked on itself. Each attempt counts itself on the event before connecting, and
 * that count decides whether a failure is kept again.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.tads.main.AppAdConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sends the SDK's pings: a GET of the event's URL with its parameters, or a POST of its report
 * data. A retryable ping that fails is kept and sent again before the next one, at most
 * MAX_TRIES times in all.
 */
public final class PingFailureCache {
    private static final String TAG = "PingFailureCache";
    private static final int MAX_TRIES = 3;
    private static final PingFailureCache INSTANCE = new PingFailureCache();

    /**
     * Read and written only while synchronized on the list itself.
     */
    private final List<ReportEvent> failed = new ArrayList<>();

    public static PingFailureCache getInstance() {
        return INSTANCE;
    }

    public void send(final ReportEvent event) {
        // Events with no name are dropped, because the name is the URL the ping goes to.
        if (event == null || TextUtils.isEmpty(event.getEventName())) {
            return;
        }
        WorkThreadManager.getInstance().getLowPriorityExecutor().execute(() -> {
            sendFailed();
            sendNow(event);
        });
    }

    /** Sends the pings that failed before, once more each. */
    public void resendFailedPings() {
        WorkThreadManager.getInstance().getLowPriorityExecutor().execute(this::sendFailed);
    }

    private void sendFailed() {
        List<ReportEvent> retries;
        synchronized (failed) {
            // Copying and clearing under the lock lets the network calls run unlocked. A retry
            // that fails again is re-added by sendNow for a later drain, not retried in this loop.
            retries = new ArrayList<>(failed);
            failed.clear();
        }
        for (ReportEvent retry : retries) {
            sendNow(retry);
        }
    }

    private void sendNow(ReportEvent event) {
        // Counted before the attempt. With MAX_TRIES 3, a failing event is kept after tries 1 and
        // 2 (count 1 and 2) and dropped after the third (count 3).
        event.incrementReportCount();
        boolean ok = false;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(buildUrl(event)).openConnection();
            // Only HTTPS connections take the host's SSL socket factory and hostname verifier, and
            // each only when the config provides it.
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
            String body = event.getReportData();
            // A non-empty report body turns the ping into a JSON POST; otherwise the connection
            // keeps the default GET.
            if (!TextUtils.isEmpty(body)) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // Any 2xx or 3xx status counts as delivered; an exception anywhere above leaves ok
            // false.
            ok = code >= 200 && code < 400;
            AdCoreLog.d(TAG, "ping " + code + ": " + event.getEventName());
        } catch (Exception e) {
            AdCoreLog.w(TAG, "ping failed: " + event.getEventName() + ", " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        event.setSent(ok);
        // Events that are not retryable are never kept, whatever the outcome.
        if (!ok && event.isRetryable() && event.getReportCount() < MAX_TRIES) {
            synchronized (failed) {
                failed.add(event);
            }
        }
    }

    static String buildUrl(ReportEvent event) throws Exception {
        StringBuilder url = new StringBuilder(event.getEventName());
        Map<String, String> params = event.getParams();
        if (params != null && !params.isEmpty()) {
            char sep = url.indexOf("?") < 0 ? '?' : '&';
            for (Map.Entry<String, String> p : params.entrySet()) {
                url.append(sep).append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
                sep = '&';
            }
        }
        return url.toString();
    }
}
