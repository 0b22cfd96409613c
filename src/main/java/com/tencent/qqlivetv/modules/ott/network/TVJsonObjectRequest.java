package com.tencent.qqlivetv.modules.ott.network;

import org.json.JSONObject;

/**
 * Sends a JSON object (a POST when there is one) and answers with the JSON object of the reply.
 */
public class TVJsonObjectRequest extends TVJsonRequest<JSONObject> {
    public TVJsonObjectRequest(String url, JSONObject jsonRequest, TVResponse.Listener<JSONObject> listener,
                               TVResponse.ErrorListener errorListener) {
        super(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest, listener, errorListener);
    }
}
