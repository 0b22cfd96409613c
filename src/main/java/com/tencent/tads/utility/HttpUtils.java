/*
 * Posts a JSON body with HttpURLConnection for up to a given number of attempts and returns the
 * body of the first 200 response as a string. Each attempt opens a fresh connection from
 * ConnectionFactory and disconnects it in the finally block, whatever the outcome.
 */
package com.tencent.tads.utility;

import com.tencent.adcore.network.ConnectionFactory;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.IoUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Posts a JSON body to the ad server and gives back the answer's body, or null when no attempt
 * got a 200.
 */
public class HttpUtils {

    private static final String TAG = "TadHttpUtils";

    public static String post(String url, String json, int timeoutMillis) {
        // This overload makes exactly one attempt.
        return post(url, json, timeoutMillis, 1);
    }

    public static String post(String url, String json, int timeoutMillis, int maxRetryTimes) {
        // Math.max(1, ...) still makes one attempt when the count is zero or negative. For
        // example, maxRetryTimes 3 runs attempts 0, 1 and 2 back to back, with no delay between
        // them.
        for (int attempt = 0; attempt < Math.max(1, maxRetryTimes); attempt++) {
            HttpURLConnection connection = null;
            try {
                connection = ConnectionFactory.openConnection(url);
                connection.setConnectTimeout(timeoutMillis);
                connection.setReadTimeout(timeoutMillis);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                // Only 200 counts as success. Any other status, including other 2xx codes, is
                // logged and the loop moves on to the next attempt.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    return IoUtils.readString(connection.getInputStream());
                }
                AdCoreLog.w(TAG, "post " + url + ": http " + connection.getResponseCode());
            } catch (Exception e) {
                // An exception from opening, writing or reading is logged and does not escape. The
                // loop then tries again.
                AdCoreLog.w(TAG, "post " + url + " failed: " + e);
            } finally {
                IoUtils.disconnectQuietly(connection);
            }
        }
        return null;
    }
}
