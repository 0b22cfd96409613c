/*
 * Wraps a cover query response: a status block plus a JSON array of CoverInfoDTO entries.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoverInfoResultDTO {
    @SerializedName("result")
    public HttpResultDTO result;
    @SerializedName("data")
    public List<CoverInfoDTO> data;
}
