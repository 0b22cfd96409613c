/*
 * Page of followed items: the vidlist array plus total, cmd and guid. Here cmd is an int, but in
 * HistoryDataDTO it is a String.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowDataDTO {
    @SerializedName("vidlist")
    public List<FollowInfoDTO> vidlist;
    @SerializedName("total")
    public int total;
    @SerializedName("cmd")
    public int cmd;
    @SerializedName("guid")
    public String guid;
}
