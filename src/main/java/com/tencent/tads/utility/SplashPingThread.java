/*
 * Requests one URL on its own thread and logs the response code. The response body is not read,
 * and a failure is only logged.
 */
package com.tencent.tads.utility;

import android.content.Context;

import com.tencent.adcore.utility.AdCoreLog;

import java.net.HttpURLConnection;
import java.net.URL;

final class SplashPingThread extends Thread {

    private final String url;

    SplashPingThread(String url, Context context) {
        this.url = url;
    }

    @Override
    public void run() {
        try {
            // Reading the response code is what sends the request. The connection is disconnected
            // in finally, even when that read throws.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                AdCoreLog.d("SplashPingThread", "ping " + url + ": " + conn.getResponseCode());
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            AdCoreLog.e("SplashPingThread", "ping failed: " + url, e);
        }
    }
}
