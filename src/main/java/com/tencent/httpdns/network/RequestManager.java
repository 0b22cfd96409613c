/*
 * Singleton HTTP helper built on one OkHttp client with 10-second connect and read timeouts, no
 * proxy, and the SSL socket factory from SSLUtils. request blocks and returns the trimmed body, or
 * null on any failure. requestAsync queues the call and passes the trimmed body, or null, to a
 * Callback2.
 */
package com.tencent.httpdns.network;

import android.os.SystemClock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.tencent.httpdns.utils.LoggerAdapter;
import com.tencent.httpdns.utils.SSLUtils;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

public class RequestManager {

    private static final String TAG = "httpdns-RequestManager";
    private static final RequestManager sInstance = new RequestManager();
    private final OkHttpClient mOkhttpClient;

    private RequestManager() {
        mOkhttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .proxy(Proxy.NO_PROXY)
                .sslSocketFactory(SSLUtils.getSslSocketFactory())
                .build();
    }

    public static RequestManager getInstance() {
        return sInstance;
    }

    /**
     * Blocks the calling thread until a response arrives or a timeout or error occurs.
     */
    public String request(String url) {
        long startTime = SystemClock.elapsedRealtime();
        Response response = null;
        String content = null;

        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            LoggerAdapter.sDefaultLogger.log(4, "httpdns-RequestManager", "request: " + url);
            response = mOkhttpClient.newCall(request).execute();
            ResponseBody body;
            // The body is read only for a 2xx status with a non-null body; otherwise content stays
            // null and the status code is logged.
            if (response.isSuccessful() && (body = response.body()) != null) {
                content = body.string();
            } else {
                LoggerAdapter.sDefaultLogger.log(5, "httpdns-RequestManager", "http request failed, code: " + response.code() + ", " +
                        "cost: " + (SystemClock.elapsedRealtime() - startTime) + "ms, url: " + url);
            }
            if (content != null) {
                content = content.trim();
            }
        } catch (Exception e) {
            // Any exception, including an invalid URL rejected by Request.Builder, is logged with
            // the elapsed time, and the method returns null.
            LoggerAdapter.sDefaultLogger.log(5, TAG, "http request failed, cost: " + (SystemClock.elapsedRealtime() - startTime) + "ms, url: " + url + ",e=" + e.getMessage());
        } finally {
            if (response != null) {
                response.close();
            }
        }

        return content;
    }

    public void requestAsync(final String url, final Callback2 cb) {
        final long sTime = SystemClock.elapsedRealtime();
        // Unlike request, an invalid URL throws here, to the caller, because this is outside any
        // try block.
        Request request = new Request.Builder()
                .url(url)
                .build();
        LoggerAdapter.sDefaultLogger.log(4, "httpdns-RequestManager", "request: " + url);
        // OkHttp runs these callbacks on its own dispatcher threads, not the caller's.
        mOkhttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are only logged; cb is invoked only from onResponse.
                LoggerAdapter.sDefaultLogger.log(5, TAG, "http request failed, cost: " + (SystemClock.elapsedRealtime() - sTime) + "ms, url: " + url + ",e=" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content = null;
                ResponseBody body;
                if (response.isSuccessful() && (body = response.body()) != null) {
                    content = body.string();
                } else {
                    LoggerAdapter.sDefaultLogger.log(5, "httpdns-RequestManager", "http request failed, code: " + response.code() + ", "
                            + "cost: " + (SystemClock.elapsedRealtime() - sTime) + "ms, url: " + url);
                    response.close();
                }
                if (content != null) {
                    content = content.trim();
                }
                // cb is called for every response: with null for a non-2xx status or a missing
                // body, otherwise with the trimmed body.
                cb.onSuccess(content);
            }
        });
    }

    interface Callback2 {
        void onSuccess(String result);
    }
}
