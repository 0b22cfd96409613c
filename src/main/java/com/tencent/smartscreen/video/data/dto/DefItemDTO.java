/*
 * One element of def_items in PreAuthResultDTO; the JSON key defn lands in definition.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class DefItemDTO {
    @SerializedName("defn")
    public String definition;
    @SerializedName("code")
    public int code;
    @SerializedName("playable_status")
    public int playableStatus;
}
