/*
 * Runs one AdRequest2 on a worker thread: it calls onStart, posts the JSON body with the timeout
 * and retry count the owning HttpService picks for the request type, then calls onSuccess with the
 * response text or onError when there is none.
 */
package com.tencent.tads.http;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.tads.utility.HttpUtils;

import org.json.JSONObject;

class HttpRequestTask extends WorkThreadManager.PriorityRunnable {
    final HttpService service;
    final AdRequest2 request;

    HttpRequestTask(HttpService service, int priority,
                    AdRequest2 request) {
        super(priority);
        this.service = service;
        this.request = request;
    }

    @Override
    public void run() {
        RequestCallback mCallback = request.getCallback();
        if (mCallback != null) {
            mCallback.onStart();
        }

        String url = request.getUrl();
        String mPostJson = null;
        JSONObject body = request.getBody();
        // Without a body the task stops after onStart, so the callback gets neither onSuccess nor
        // onError.
        if (body == null) {
            return;
        }

        mPostJson = body.toString();
        String response = null;
        int timeout = service.getTimeout(request.getRequestType());
        int maxRetryTimes = service.getMaxRetryTimes(request.getRequestType());
        AdCoreLog.d("AdHttpService", "do http request, timeout: " + timeout
                + ", maxRetryTimes: " + maxRetryTimes);
        response = HttpUtils.post(url, mPostJson, timeout, maxRetryTimes);

        AdCoreLog.d("AdHttpService", "url: " + url);
        AdCoreLog.d("AdHttpService", "post json: " + mPostJson);
        AdCoreLog.d("AdHttpService", "response json: " + response);

        if (mCallback != null) {
            // An empty but non-null response still counts as success.
            if (response != null) {
                mCallback.onSuccess(response);
            } else {
                mCallback.onError();
            }
        }
    }
}
