/*
 * Extension block holding a single typed value under the key type.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class ExtendFieldDTO {
    @SerializedName("type")
    public ActionValueDTO type;
}
