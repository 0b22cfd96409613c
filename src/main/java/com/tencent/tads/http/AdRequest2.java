/*
 * Holds one HTTP request's URL, JSON body, request type and callback; the request tasks read them
 * when the request runs, and HttpService uses the type to pick the timeout and retry count.
 */
package com.tencent.tads.http;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreUtils;

import org.json.JSONObject;

public class AdRequest2 {

    /**
     * The default -1 matches neither type 2 nor 3 in HttpService, so such a request gets the
     * 30-second default timeout and 3 retries.
     */
    private int requestType = -1;

    private String url;

    private JSONObject body;

    private String requestId;

    private RequestCallback callback;

    public String getUrl() {
        return url;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public JSONObject getBody() {
        return body;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public AdRequest2() {
    }

    /**
     * An empty or null id is replaced with a fresh UUID; the no-arg constructor leaves the id
     * null.
     */
    public AdRequest2(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            this.requestId = AdCoreUtils.getUUID();
        } else {
            this.requestId = requestId;
        }
    }

    public void setBody(JSONObject body) {
        this.body = body;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }
}
