/*
 * Extra cover fields, each wrapped in ActionValueDTO. Reading any of them means picking one typed
 * slot from that wrapper.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class CoverOtherInfoDTO {
    @SerializedName("episode_updated")
    public ActionValueDTO episodeUpdated;

    @SerializedName("publish_date")
    public ActionValueDTO publishDate;

    @SerializedName("new_pic_vt")
    public ActionValueDTO newPicVt;
    @SerializedName("new_pic_hz")
    public ActionValueDTO newPicHz;

    @SerializedName("second_title")
    public ActionValueDTO secondTitle;
}
