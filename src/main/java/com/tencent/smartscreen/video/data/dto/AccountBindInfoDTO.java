/*
 * Gson target for the account data of a binding response. It carries user, session, app and token
 * strings plus a profile name and picture.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class AccountBindInfoDTO {
    @SerializedName("vuserid")
    public String vUserId;
    @SerializedName("vusession")
    public String vuSession;
    @SerializedName("appid")
    public String appId;
    @SerializedName("openid")
    public String openId;
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("kt_login")
    public String ktLogin;
    /**
     * The JSON key avatar lands in the field named face, and nick lands in nickname.
     */
    @SerializedName("avatar")
    public String face;
    @SerializedName("nick")
    public String nickname;
}
