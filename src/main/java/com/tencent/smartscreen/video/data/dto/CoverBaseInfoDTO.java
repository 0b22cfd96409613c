/*
 * Base cover fields read from JSON, nested under base_info in CoverInfoDTO.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoverBaseInfoDTO {
    @SerializedName("cover_id")
    public String coverId;
    @SerializedName("title")
    public String title;
    @SerializedName("type")
    public int type;
    @SerializedName("desc")
    public String desc;
    /**
     * Score is an int here, while CoverInfo and CoverInfoNDTO store it as a float.
     */
    @SerializedName("score")
    public int score;
    @SerializedName("ott_tags")
    public List<CoverOttTagDTO> ottTags;
}
