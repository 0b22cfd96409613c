/*
 * Gson model of a VIP account reply with vipbid, openid, code and msg.
 */
package com.tencent.smartscreen.video.account.vip;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.utils.JsonUtils;

public class VipAccountInfo {
    @SerializedName("vipbid")
    public int vipBid;
    @SerializedName("openid")
    public String openId;
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String message;

    /**
     * Returns null for null or empty input. Malformed JSON is not caught here and surfaces as a
     * Gson exception.
     */
    public static VipAccountInfo parse(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        return JsonUtils.getGson().fromJson(jsonString, VipAccountInfo.class);
    }
}
