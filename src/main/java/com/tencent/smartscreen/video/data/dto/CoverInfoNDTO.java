/*
 * A flatter cover shape whose JSON keys differ from CoverInfoDTO, for example cid for the id and
 * description for desc.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CoverInfoNDTO {
    @SerializedName("cid")
    public String coverId;
    @SerializedName("title")
    public String title;
    @SerializedName("subTitle")
    public String secondTitle;
    @SerializedName("type")
    public int type;
    @SerializedName("description")
    public String desc;
    @SerializedName("opinionScore")
    public float score;
    @SerializedName("publishDate")
    public String publishDate;
    @SerializedName("episodesInfo")
    public EpisodesInfoDTO episodesInfo;
    /**
     * Pictures arrive as a string map whose keys are not fixed by this class.
     */
    @SerializedName("pic")
    public Map<String, String> picMap;
    /**
     * Holds one tag wrapped in CoverInfoTagDTO, unlike the tag list in CoverBaseInfoDTO.
     */
    @SerializedName("ottImgtag")
    public CoverInfoTagDTO ottTag;
}
