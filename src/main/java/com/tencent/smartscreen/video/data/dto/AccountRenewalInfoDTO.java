/*
 * Gson target for renewed credentials, using the same user id, access token and session keys as
 * AccountBindInfoDTO.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class AccountRenewalInfoDTO {
    @SerializedName("vuserid")
    public String vUserId;
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("vusession")
    public String vuSession;
}
