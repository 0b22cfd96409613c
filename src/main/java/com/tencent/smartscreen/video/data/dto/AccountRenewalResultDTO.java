/*
 * Wraps a renewal response as a status block plus the renewed credentials under data.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class AccountRenewalResultDTO {
    @SerializedName("result")
    public HttpResultDTO result;
    @SerializedName("data")
    public AccountRenewalInfoDTO data;
}
