/*
 * Gson form of a bottom tag; its fields match BottomTag one for one, by name and type.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class BottomTagDTO {
    @SerializedName("strPicUrl")
    public String strPicUrl;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
}
