/*
 * JSON-object request that sends the given body to the given URL; the constructor sets request
 * mode 3 and attaches the account cookie, built once when the request is created, and two public
 * result codes are defined.
 */
package com.tencent.qqlivetv.dataparse.request;

import com.tencent.qqlivetv.modules.ott.network.TVJsonObjectRequest;
import com.tencent.qqlivetv.modules.ott.network.TVResponse;
import com.tencent.smartscreen.video.account.AccountManager;

import org.json.JSONObject;

public class BenchiVipGiftNotifyRequest extends TVJsonObjectRequest {
    public static final int CODE_NOTIFY = 0;
    public static final int CODE_GIFT_RECEIVED = -102;

    public BenchiVipGiftNotifyRequest(String url, JSONObject jsonObject, TVResponse.Listener<JSONObject> listener,
                                      TVResponse.ErrorListener errorListener) {
        super(url, jsonObject, listener, errorListener);
        setRequestMode(3);
        setCookie(AccountManager.getInstance().buildCookie());
    }
}
