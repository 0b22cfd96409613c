package com.tencent.qqlive.module.jsapi.api;

import org.json.JSONException;
import org.json.JSONObject;

/** One call from the page's script: its parameters, and the way to answer it. */
public class JsCallback {
    private final JsBridge bridge;
    private final String callbackId;
    private final JSONObject params;

    JsCallback(JsBridge bridge, String callbackId, JSONObject params) {
        this.bridge = bridge;
        this.callbackId = callbackId;
        this.params = params;
    }

    public JSONObject getParams() {
        return params;
    }

    /** Answers the call; a call the script made without a callback gets no answer. */
    public void apply(Object result) {
        if (callbackId == null || callbackId.isEmpty()) {
            return;
        }
        try {
            bridge.sendMessage(new JSONObject().put("callbackId", callbackId).put("result", result));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
