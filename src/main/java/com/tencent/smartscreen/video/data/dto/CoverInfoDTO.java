/*
 * Pairs a cover's base fields with its other fields, whose values arrive as ActionValueDTO
 * wrappers.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class CoverInfoDTO {
    @SerializedName("base_info")
    public CoverBaseInfoDTO baseInfo;

    @SerializedName("other_info")
    public CoverOtherInfoDTO otherInfo;
}
