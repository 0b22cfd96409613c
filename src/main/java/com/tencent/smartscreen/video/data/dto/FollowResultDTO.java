/*
 * Wraps a follow list response: a status block plus one FollowDataDTO page under data.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class FollowResultDTO {
    @SerializedName("result")
    public HttpResultDTO result;
    @SerializedName("data")
    public FollowDataDTO data;
}
