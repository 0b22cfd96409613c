/*
 * Sends one log zip to the server as a multipart POST over a preconfigured OkHttp client. Every
 * outcome is reported through LogDependencies.reportEvent with its own result code. upload runs
 * the call synchronously on the caller's thread and reads the whole response body. The upload
 * counts as done only when the HTTP status is successful and the JSON body carries result.ret
 * equal to 0. The client is built once per engine and reused across calls.
 */
package com.tencent.qqlivetv.base.log.upload.logmanage;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.tencent.httpdns.utils.SSLUtils;
import com.tencent.qqlivetv.AppHttpDns;
import com.tencent.qqlivetv.HttpDnsHolder;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.log.upload.depend.LogDependencies;
import com.tencent.qqlivetv.base.log.upload.log.engine.UploadEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpLogUploadEngine implements UploadEngine {

    public static final MediaType GZIP_MEDIA_TYPE = MediaType.parse("application/gzip; charset=utf-8");

    private final Context context;
    private static String TAG = "DailyLogUpload";

    private final OkHttpClient httpClient;
    /**
     * Used only as a value in the event reports.
     */
    private int retryCount = 5;

    public OkHttpLogUploadEngine(Context context, int retryCount) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.sslSocketFactory(SSLUtils.getSslSocketFactory());

        // Connect and read each wait up to 12 seconds, while the 100-second write timeout covers
        // sending the whole file body.
        builder.connectTimeout(12000, TimeUnit.MILLISECONDS).readTimeout(12000, TimeUnit.MILLISECONDS)
                .writeTimeout(100000, TimeUnit.MILLISECONDS);
        // The custom DNS is installed only when a resolver has been registered; otherwise OkHttp's
        // default system lookup is used.
        if(HttpDnsHolder.getResolver() != null){
            builder.dns(new AppHttpDns(HttpDnsHolder.getResolver()));
        }
        // Restricted to HTTP/1.1, so HTTP/2 is never negotiated.
        httpClient = builder.protocols(Collections.singletonList(Protocol.HTTP_1_1)).build();
        this.context = context;
        this.retryCount = retryCount;
    }

    /**
     * Example: {"result":{"ret":0}} returns true. {"result":{"ret":2}}, a body without "result", a
     * missing ret (read as -1), an empty body, or text that is not JSON all return false.
     */
    private boolean isSuccessResponse(String responseBody) {
        if (!TextUtils.isEmpty(responseBody)) {
            try {
                JSONObject rootJson = new JSONObject(responseBody);
                JSONObject resultJson = rootJson.optJSONObject("result");
                if (resultJson != null && resultJson.optInt("ret", -1) == 0) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean upload(File logFile, String url, int retryCount, int statusCode, boolean isIpConnect) {
        KTLog.i(TAG, "OkHttpLogUploadEngine doUpload.url:" + url);
        // A missing file is reported with code 1 and fails without any network call.
        if (logFile == null || !logFile.exists()) {
            KTLog.e(TAG, "doUpload file is empty!");
            LogDependencies.reportEvent(context, 3, "logUpload", this.retryCount, 1, "error=NOFILE,url=" + url);
            return false;
        }
        KTLog.i(TAG, "doUpload.file:" + logFile.getName());
        // The file is streamed as the body of a single form part named source, sent with the gzip
        // media type.
        RequestBody fileBody = RequestBody.create(GZIP_MEDIA_TYPE, logFile);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("source", logFile.getName(), fileBody).build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody).build();
        Response response = null;
        try {
            // execute() blocks until the server answers or a timeout fires, so this must run off
            // the Android main thread.
            response = httpClient.newCall(request).execute();
            String responseBody = null;
            if (response != null) {
                ResponseBody body = response.body();
                responseBody = body.string();
                KTLog.i(TAG, "doUpload, result:" + responseBody);
                // Both checks are needed: a 2xx reply whose JSON lacks ret 0 is still reported as
                // a failure, with the body attached.
                if (response.isSuccessful() && isSuccessResponse(responseBody)) {
                    KTLog.i(TAG, "doUpload,SUCCESS");
                    LogDependencies.reportEvent(context, 3, "logUpload", this.retryCount, 7, "url=" + url);
                    return true;
                }
                KTLog.e(TAG, "doUpload,FAIL!");
                LogDependencies.reportEvent(context, 3, "logUpload", this.retryCount, 2, "error=unknown,result=" + responseBody + ",file=" + logFile.getName() + ",url=" + url);
            }
        } catch (FileNotFoundException e) {
            KTLog.e(TAG, "FileNotFoundException: " + e);
            LogDependencies.reportEvent(context, 3, "logUpload", this.retryCount, 3, "error=" + e + ",file=" + logFile.getName() + ",url=" + url);
        } catch (SocketTimeoutException e) {
            KTLog.e(TAG, "SocketTimeoutException: " + e);
            LogDependencies.reportEvent(context, 3, "logUpload", this.retryCount, 4, "error=" + e + ",file=" + logFile.getName() + ",url=" + url);
        } catch (Exception e) {
            KTLog.e(TAG, "IOException: " + e);
            LogDependencies.reportEvent(context, 3, "logUpload", this.retryCount, 6, "error=" + e + ",file=" + logFile.getName() + ",url=" + url);
        } finally {
            // Closing the response releases its connection even after an exception or an early
            // return.
            if (response != null) {
                response.close();
            }
        }
        return false;
    }
}
