/*
 * Base callback for co-binding bind and unbind requests; it reduces a reply to a ret code and a
 * message. A transport failure is mapped to an error code and posted to the main-thread handler. A
 * received body is parsed on the compute pool, and its outcome is posted the same way, so
 * subclasses get onFailed and onSuccess through that post.
 */
package com.tencent.smartscreen.video.account.cobinding;

import com.tencent.qqlivetv.base.http.ResponseCallback;
import com.tencent.qqlivetv.base.http.impl.StringCallbackRequest;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.utils.HandlerUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CoBindingJsonResponse extends StringCallbackRequest {

    private String data;
    private boolean fromCache;
    private ResponseCallback.RespError error;

    private int toErrorCode(ResponseCallback.RespError error) {
        // Error 11 with a non-zero bizCode passes the server's business code through. Anything
        // else is offset below -2250000: errCode 3 gives -2250003, and errCode 11 with bizCode 0
        // gives -2250011.
        if (error.errCode == 11 && error.bizCode != 0) {
            return error.bizCode;
        } else {
            return -2250000 - error.errCode;
        }
    }

    private void dispatchFailed(int errCode, String errMsg) {
        onFailed(errCode, errMsg);
    }

    private void dispatchSuccess(int ret, String msg) {
        onSuccess(ret, msg);
    }

    private void handleResponse(String json, boolean fromCache) {
        parseJson(json, fromCache);
    }

    private void postFailed(int errCode, String errMsg) {
        HandlerUtils.postToMain(() -> dispatchFailed(errCode, errMsg));
    }

    private void postSuccess(int ret, String msg) {
        HandlerUtils.postToMain(() -> dispatchSuccess(ret, msg));
    }

    private void parseJson(String json, boolean fromCache) {
        // Kept for toString, so logged responses show the raw body and where it came from.
        this.data = json;
        this.fromCache = fromCache;
        try {
            // A body without a result object, malformed JSON, or a result with no integer ret all
            // end as -2150002, with the raw body in the message.
            JSONObject result = new JSONObject(json).optJSONObject("result");
            if (result == null) {
                postFailed(-2150002, "invalid response = " + json);
            } else {
                int ret = result.getInt("ret");
                String msg = result.optString("msg");
                // Any ret value is handed to onSuccess unchanged.
                postSuccess(ret, msg);
            }
        } catch (JSONException e) {
            postFailed(-2150002, "invalid response = " + json);
        }
    }

    protected abstract void onFailed(int errCode, String errMsg);

    protected abstract void onSuccess(int ret, String msg);

    @Override
    public void onFailure(ResponseCallback.RespError error) {
        this.error = error;
        postFailed(toErrorCode(error), error.errMsg);
    }

    @Override
    public void onSuccess(String data, boolean fromCache) {
        // Parsing is moved off the calling thread; the result reaches subclasses only after the
        // later post to the main-thread handler.
        ThreadPools.executeCompute(() -> handleResponse(data, fromCache));
    }

    @Override
    public String toString() {
        return "CoBindingResponse{ " + "fromCache = " + fromCache + ", data = " + data + ", error = " + error + " }";
    }
}
