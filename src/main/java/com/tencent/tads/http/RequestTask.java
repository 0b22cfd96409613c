/*
 * Sends one AdRequest2 as a POST on the calling thread and delivers the response to its callback.
 * Before the network call it looks for a canned response: only in test mode, it reads a text file
 * named after the request's adtype and first slot loid from the app assets or external storage. A
 * non-empty canned response replaces the network call; otherwise HttpUtils.post runs with a
 * timeout chosen by network type.
 */
package com.tencent.tads.http;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.IoUtils;
import com.tencent.tads.service.SplashConfig;
import com.tencent.tads.utility.HttpUtils;
import com.tencent.tads.utility.TadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestTask implements Runnable {

    private static final String TAG = "TadRequestTask";

    private AdRequest2 request;

    public RequestTask(AdRequest2 request) {
        this.request = request;
    }

    /**
     * Picks seconds by network: wifi uses the total timeout, wwan its own, anything else 30;
     * values below 3 fall back to 30, e.g. a configured 2 on wwan gives 30000 ms.
     */
    private int getTimeoutMillis() {
        String netString = TadUtil.getNetStatus();
        int timeout = 30; // seconds
        if ("wifi".equals(netString)) {
            timeout = SplashConfig.getInstance().getTotalTimeout();
        } else if ("wwan".equals(netString)) {
            timeout = SplashConfig.getInstance().getWwanRequestTimeout();
        }

        if (timeout < 3) {
            timeout = 30;
        }
        return timeout * 1000;
    }

    @Override
    public void run() {
        RequestCallback mCallback = request.getCallback();
        if (mCallback != null) {
            mCallback.onStart();
        }

        String url = request.getUrl();

        // The request must have a body; its string form is the POST payload.
        String mPostJson = request.getBody().toString();

        String response = null;
        int timeoutMillis = getTimeoutMillis();

        //测试数据
        response = fetchTestResponse(mPostJson);

        // Empty means test mode is off or no test file was found, so the real request is made.
        if (TextUtils.isEmpty(response)) {
            response = HttpUtils.post(url, mPostJson, timeoutMillis);
        }

        AdCoreLog.d(TAG, "url: " + url);
        AdCoreLog.d(TAG, "post json: " + mPostJson);
        AdCoreLog.d(TAG, "response json: " + response);

        if (mCallback != null) {
            // Any non-null response, canned or fetched, goes to onSuccess.
            if (response != null) {
                mCallback.onSuccess(response);
            } else {
                mCallback.onError();
            }
        }
    }

    private String fetchTestResponse(String postJson) {
        //测试数据
        String response = "";
        // Outside test mode no file is touched, and the empty string sends run to the network.
        if(!AdCoreLog.isTestMode()){
            return response;
        }
        String testFileName = null;
        InputStream inputStream = null;
        try {
            JSONObject requestJson = new JSONObject(postJson);
            // The base file name is the adtype field; e.g. adtype lv with a first slot loid 7
            // gives lv_7.
            testFileName = requestJson.getString("adtype");
            try {
                if (requestJson.has("slot")) {
                    JSONArray array = requestJson.optJSONArray("slot");
                    if (array.length() > 0) {
                        JSONObject obj = array.getJSONObject(0);
                        if (obj.has("loid")) {
                            String loid = obj.optString("loid");
                            testFileName = testFileName + "_" + loid;
                        }
                    }
                }
            } catch (JSONException e) {
                // the slot part of the file name is optional
            }
        } catch (JSONException e) {
            // go on without an ad type in the file name
        }
        try {
            // First choice: the asset tad/test/<name>.txt; a missing asset is logged and the
            // search goes on.
            inputStream = AdCoreUtils.CONTEXT.getAssets().open("tad" + File.separator + "test" + File.separator + testFileName + ".txt");
        } catch (Exception e) {
            AdCoreLog.e(e.getMessage());
        }
        if (inputStream == null) {
            try {
                // Second choice: tad/<package>/test/<name>.txt on external storage, then
                // tad/commen/test/<name>.txt; each directory is created if absent.
                String filePath = Environment.getExternalStorageDirectory().getPath()
                        + File.separator + "tad"
                        + File.separator + AdCoreUtils.CONTEXT.getApplicationContext().getPackageName()
                        + File.separator + "test"
                        + File.separator;
                File dir = new File(filePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(filePath + testFileName + ".txt");
                if (!file.exists()) {
                    String commFilePath = Environment.getExternalStorageDirectory().getPath()
                            + File.separator + "tad"
                            + File.separator + "commen"
                            + File.separator + "test"
                            + File.separator;
                    File commdir = new File(commFilePath);
                    if (!commdir.exists()) {
                        commdir.mkdirs();
                    }
                    file = new File(commFilePath + testFileName + ".txt");
                }
                if (file.exists()) {
                    inputStream = new FileInputStream(file);
                } else {
                    // No file anywhere gives the empty string, so run falls back to the network.
                    return response;
                }
            } catch (Exception e) {
                AdCoreLog.e(e.getMessage());
                return response;
            }
        }
        try {
            // A read error is logged and the empty string is kept.
            response = IoUtils.readString(inputStream);
        } catch (IOException e) {
            AdCoreLog.e(e.getMessage());
        }
        return response;
    }

}
