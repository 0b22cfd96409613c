/*
 * Cover tag read from JSON. Keys url and tagId land in picUrl and tagID, and tagValidType has no
 * counterpart in OttTagImage.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class CoverOttTagDTO {
    @SerializedName("tagId")
    public String tagID;
    @SerializedName("url")
    public String picUrl;
    @SerializedName("tagPos")
    public int tagPos;
    @SerializedName("tagValidType")
    public int tagValidType;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
}
