/*
 * Wrapper object whose only field holds one tag under the key tag.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class CoverInfoTagDTO {
    @SerializedName("tag")
    public CoverOttTagDTO tag;
}
