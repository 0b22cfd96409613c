/*
 * Maps the def_control_cfg config key to one int per definition level, from the lowest up to 4K
 * and the special tracks, read through getData.
 */
package com.tencent.smartscreen.video.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;
import com.tencent.qqlivetv.base.config.ConfigDataSource;

/**
 * 默认清晰度码流控制
 */
@ConfigItem2(key = "def_control_cfg")
@Keep
public class DefControlConfig {

    @SerializedName("fhd")
    public int fhd; // 1080P

    @SerializedName("hd")
    public int hd; // 720P

    @SerializedName("sd")
    public int sd; // 流畅

    @SerializedName("shd")
    public int shd; // 超清

    @SerializedName("uhd")
    public int uhd; // 4K

    @SerializedName("dolby")
    public int dolby; // 杜比

    @SerializedName("imax")
    public int imax; // IMAX

    /**
     * Like the other fields it has no initializer, so it stays 0 when the key is missing from the
     * JSON.
     */
    @SerializedName("hdr10")
    public int hdr10;


    public DefControlConfig() {
    }

    /**
     * Loads anew on each call; nothing here is cached between calls.
     */
    public static DefControlConfig getData() {
        return ConfigDataSource.loadConfigDefault(DefControlConfig.class);
    }
}
