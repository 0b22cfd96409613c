/*
 * Holds one corner tag image. The explicit SerializedName values keep the Gson keys fixed if
 * fields are renamed.
 */
package com.tencent.smartscreen.video.data.bo;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class SquareTag {
    /**
     * 标签url
     */
    @SerializedName("strPicUrl")
    public String strPicUrl;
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
     * Prints URL, width and height comma-joined. CoverInfo.toString therefore shows a list of two
     * as [u,40,20, v,30,30].
     */
    @NonNull
    @Override
    public String toString() {
        return strPicUrl + "," + width + "," + height;
    }
}
