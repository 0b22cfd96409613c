/*
 * Holds the list of membership records found under vip_infos.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VipInfoDataDTO {
    @SerializedName("vip_infos")
    public List<VipInfoDTO> vipInfos;
}
