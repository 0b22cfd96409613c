/*
 * Wraps a binding response: the shared status block and, under data, the account fields.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class AccountBindResultDTO {
    @SerializedName("result")
    public HttpResultDTO result;
    @SerializedName("data")
    public AccountBindInfoDTO account;
}
