/*
 * Gson-mapped response holding a result object under "result" and VIP details under "data".
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class VipInfoResultDTO {
    @SerializedName("result")
    public HttpResultDTO result;
    @SerializedName("data")
    public VipInfoDataDTO data;
}
