/*
 * Image tag in follow and history entries. Its keys id, picUrl and position differ from tagId,
 * strPicUrl and tagPosition in OttTagImage.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class OttImgTagDTO {
    @SerializedName("id")
    public String id;
    @SerializedName("picUrl")
    public String picUrl;
    @SerializedName("position")
    public int position;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
}
