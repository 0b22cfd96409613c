/*
 * Holds the account fields under the JSON keys given by @SerializedName and converts to and from
 * JSON with the shared Gson from JsonUtils. copy makes a separate instance by serializing the
 * object and parsing the result again, so the copy shares no fields with the original.
 */
package com.tencent.smartscreen.video.account;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.utils.JsonUtils;

/**
 * The signed-in video account as the SDK keeps it: the scan report, the bind reply and the saved
 * copy all use the server's JSON keys.
 */
public class AccountInfo {
    @SerializedName("kt_login")
    public String ktLogin;
    @SerializedName("login_type")
    public String loginType;
    @SerializedName("vuserid")
    public String vUserId;
    @SerializedName("vusession")
    public String vuSession;
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("openid")
    public String openId;
    @SerializedName("appid")
    public String appId;
    @SerializedName("kt_userid")
    public String ktUserId;
    @SerializedName("kt_nick_name")
    public String ktNickName;
    @SerializedName("main_login")
    public String mainLogin;
    @SerializedName("caller_id")
    public String callerId;
    @SerializedName("nick")
    public String nickname;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("face")
    public String face;
    @SerializedName("token")
    public String token;
    @SerializedName("nick_name")
    public String nick;
    @SerializedName("nick_encode")
    public String nickEncode;
    @SerializedName("md5")
    public String md5;
    @SerializedName("thdAccountId")
    public String thdAccountId;
    @SerializedName("thdAccountName")
    public String thdAccountName;
    /**
     * Boolean fields stay false when their key is missing from the JSON.
     */
    @SerializedName("is_vip")
    public boolean isVip;
    @SerializedName("is_login")
    public boolean isLogin;
    @SerializedName("expired")
    public boolean expired;
    @SerializedName("remote_bound")
    public boolean remoteBound;

    /**
     * For null or empty input Gson returns null, so callers must handle a null account; malformed
     * JSON makes Gson throw JsonSyntaxException.
     */
    public static AccountInfo parse(String json) {
        return JsonUtils.getGson().fromJson(json, AccountInfo.class);
    }

    public AccountInfo copy() {
        // Only what the shared Gson writes survives the copy, so any field it skips comes back
        // unset.
        return parse(toString());
    }

    @Override
    public String toString() {
        // The JSON from this method is what AccountStorage saves and what copy parses, so changing
        // it changes both.
        return JsonUtils.getGson().toJson(this);
    }
}
