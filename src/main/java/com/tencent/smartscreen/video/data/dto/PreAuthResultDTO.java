/*
 * Pre-authorization response that can hold two layouts at once. One is code, ret, msg and the pay
 * fields at the top level; the other is a nested result block with a data object. Gson fills
 * whichever keys are present and leaves the rest at 0 or null, so either set may be empty.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PreAuthResultDTO {
    @SerializedName("code")
    public int code;
    @SerializedName("ret")
    public int ret;
    @SerializedName("msg")
    public String msg;
    @SerializedName("pay_status")
    public int payStatus;
    @SerializedName("playable_status")
    public int playableStatus;
    /**
     * Per-definition playability list, null when def_items is absent.
     */
    @SerializedName("def_items")
    public ArrayList<DefItemDTO> defItems;
    @SerializedName("result")
    public HttpResultDTO result;
    @SerializedName("data")
    public PreAuthDataDTO data;
}
