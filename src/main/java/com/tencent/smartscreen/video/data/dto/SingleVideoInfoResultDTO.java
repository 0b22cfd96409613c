/*
 * Wraps a video info response: a status block plus a JSON array of SingleVideoInfoDTO entries.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SingleVideoInfoResultDTO {
    @SerializedName("result")
    public HttpResultDTO result;
    @SerializedName("data")
    public List<SingleVideoInfoDTO> data;
}
