/*
 * Page of watch history: the viewInfo array with total and cmd, where cmd is a String.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryDataDTO {
    @SerializedName("viewInfo")
    public List<HistoryInfoDTO> viewInfo;
    @SerializedName("total")
    public int total;
    @SerializedName("cmd")
    public String cmd;
}
