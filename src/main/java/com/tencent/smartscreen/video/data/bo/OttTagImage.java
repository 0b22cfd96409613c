/*
 * Holds one OTT tag image. Each SerializedName value equals its field name, so renaming a field in
 * Java keeps the JSON key Gson reads.
 */
package com.tencent.smartscreen.video.data.bo;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * ott标签
 */
public class OttTagImage {
    /**
     * 标签的id
     */
    @SerializedName("tagId")
    public String tagId;
    /**
     * 标签url
     */
    @SerializedName("strPicUrl")
    public String strPicUrl;
    /**
     * 标签的位置
     */
    @SerializedName("tagPosition")
    public int tagPosition;
    /**
     * 标签宽度
     */
    @SerializedName("width")
    public int width;
    /**
     * 标签高度
     */
    @SerializedName("height")
    public int height;

    /**
     * Joins the five fields with commas and no spaces. For example, id t1, url u, position 2,
     * width 40 and height 20 give t1,u,2,40,20, and a null id or URL prints as null.
     */
    @NonNull
    @Override
    public String toString() {
        return tagId + "," + strPicUrl + "," + tagPosition + "," + width + "," + height;
    }
}
