/*
 * Boolean flags mapped by Gson, each from the JSON key of the same name; absent keys leave false,
 * and @Keep stops code shrinking from renaming or removing the fields.
 */
package com.tencent.qqliveaudiobox.personalcenter.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class VoiceParam {
    @SerializedName("isEdit")
    public boolean isEdit;
    @SerializedName("isSelect")
    public boolean isSelect;
    @SerializedName("isDelete")
    public boolean isDelete;
    @SerializedName("cleanAll")
    public boolean cleanAll;
    @SerializedName("isExitEdit")
    public boolean isExitEdit;
    @SerializedName("isAutoPlay")
    public boolean isAutoPlay;
}
