/*
 * JSON-object request built like the notify request: body sent to the URL, request mode 3 and the
 * account cookie built once at construction; CODE_SUCCESS is 0.
 */
package com.tencent.qqlivetv.dataparse.request;

import com.tencent.qqlivetv.modules.ott.network.TVJsonObjectRequest;
import com.tencent.qqlivetv.modules.ott.network.TVResponse;
import com.tencent.smartscreen.video.account.AccountManager;

import org.json.JSONObject;

public class BenchiVipGiftRequest extends TVJsonObjectRequest {
    public static final int CODE_SUCCESS = 0;

    public BenchiVipGiftRequest(String url, JSONObject mJsonRequest, TVResponse.Listener<JSONObject> listener,
                                TVResponse.ErrorListener errorListener) {
        super(url, mJsonRequest, listener, errorListener);
        setRequestMode(3);
        setCookie(AccountManager.getInstance().buildCookie());
    }

}
