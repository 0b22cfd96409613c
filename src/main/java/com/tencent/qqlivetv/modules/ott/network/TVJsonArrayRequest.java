package com.tencent.qqlivetv.modules.ott.network;

import org.json.JSONArray;

/**
 * A GET that answers with the JSON array of the reply.
 */
public class TVJsonArrayRequest extends TVJsonRequest<JSONArray> {
    public TVJsonArrayRequest(String url, TVResponse.Listener<JSONArray> listener,
                              TVResponse.ErrorListener errorListener) {
        super(Method.GET, url, null, listener, errorListener);
    }
}
