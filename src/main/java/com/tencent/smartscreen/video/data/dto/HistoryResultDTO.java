/*
 * Wraps a history response: a status block plus one HistoryDataDTO page under data.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class HistoryResultDTO {
    @SerializedName("result")
    public HttpResultDTO result;
    @SerializedName("data")
    public HistoryDataDTO data;
}
