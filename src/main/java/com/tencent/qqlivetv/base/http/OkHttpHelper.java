/*
 * Performs blocking GET and POST calls with OkHttp and returns the response body as a string. On a
 * non-successful status or any exception it returns an empty string instead. HTTPS requests use
 * the client built with the proxy option, and plain HTTP uses the one without it. Both clients are
 * created on first use and reused afterwards. execute blocks the calling thread until the exchange
 * finishes.
 */
package com.tencent.qqlivetv.base.http;

import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.tencent.qqlivetv.base.log.KTLog;

public class OkHttpHelper {
    private static final String TAG = "URLConnReq";

    private static OkHttpClient proxyClient;

    private static OkHttpClient plainClient;

    /**
     * The cookie header is sent only when non-empty. A bad URL, a network error or a failed body
     * read is caught, logged and turned into ''.
     */
    public static String httpGet(String url, String cookie) {
        String content = "";
        Response response = null;

        try {
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .addHeader("accept", "*/*")
                    .get();

            if(!TextUtils.isEmpty(cookie)){
                builder.addHeader("cookie", cookie);
            }

            Request request = builder.build();

            OkHttpClient client = null;
            if(request.isHttps()){
                client = getClient(true);
            }else{
                client = getClient(false);
            }

            response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                // The body is read only for a successful status; otherwise the result stays ''.
                content = response.body().string();
            } else {
                KTLog.e(TAG, "response fail.");
            }
        } catch (Exception e) {
            KTLog.e(TAG, "Exception: " + e.getMessage());
        } finally {
            // Closing in finally releases the connection on every path, including after string()
            // has consumed the body.
            if (response != null) {
                response.close();
            }
        }

        return content;
    }

    /**
     * isJson selects application/json, otherwise form-encoded. contentData is sent as given, so
     * form data must already be encoded. Results follow the same rules as httpGet.
     */
    public static String httpPost(String url, String cookie, String contentData, boolean isJson) {
        Response response = null;
        String content = "";

        try {
            MediaType mediaType = MediaType.parse(isJson ? "application/json" : "application/x-www-form-urlencoded");
            RequestBody body = RequestBody.create(mediaType, contentData);

            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .addHeader("accept", "*/*")
                    .post(body);

            if(!TextUtils.isEmpty(cookie)){
                builder.addHeader("cookie", cookie);
            }

            Request request = builder.build();

            OkHttpClient client = null;
            if(request.isHttps()){
                client = getClient(true);
            }else{
                client = getClient(false);
            }

            response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                content = response.body().string();
            } else {
                KTLog.e(TAG, "response fail.");
            }
        } catch (Exception e) {
            KTLog.e(TAG, "Exception: " + e.getMessage());
        } finally {
            if (response != null) {
                response.close();
            }
        }

        return content;
    }

    /**
     * Builds one client per flag on first use and reuses it. With useProxy true the client still
     * has no proxy when HttpClientFactory lacks a host or port.
     */
    public static OkHttpClient getClient(boolean useProxy){
        if(useProxy){
            if(null == proxyClient){
                proxyClient = HttpClientFactory.createBuilder(true).build();
            }

            return proxyClient;
        }else{
            if(null == plainClient){
                plainClient = HttpClientFactory.createBuilder(false).build();
            }

            return plainClient;
        }
    }
}
