package com.tencent.qqlivetv.modules.ott.network;

import org.json.JSONException;

import java.util.Map;

/**
 * An ITVRequest whose response is text: parse turns it into T after escapeQZOutputJson has taken
 * off any wrapper. parseNetworkResponse may answer first (for example with the server's ret
 * code); when it gives null, the text is parsed.
 */
public abstract class TVCommRequest<T> extends ITVRequest<T> {
    public TVCommRequest() {
        super();
    }

    public TVCommRequest(TVResponse.Listener<T> listener, TVResponse.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    public abstract T parse(String response) throws JSONException;

    public String escapeQZOutputJson(String response) {
        return response;
    }

    public void parseResponseHeader(Map<String, String> headers) {
    }
}
