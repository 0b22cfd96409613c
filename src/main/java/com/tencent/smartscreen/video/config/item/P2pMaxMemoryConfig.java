/*
 * Per-memory-tier values from p2p_max_memory, one int for devices above 1G and one each for 1G,
 * 768M and 512M. This class does not choose a tier; it only holds the four values.
 */
package com.tencent.smartscreen.video.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;
import com.tencent.qqlivetv.base.config.ConfigDataSource;

/**
 * P2P模块最大能够使用的内存配置
 */
@ConfigItem2(key = "p2p_max_memory")
@Keep
public class P2pMaxMemoryConfig {

    @SerializedName("device_above_1G")
    public int deviceAbove1G; //大于1G内存的设备使用多少M内存

    @SerializedName("device_1G")
    public int device1G; //1G内存的设备使用多少M内存

    @SerializedName("device_768M")
    public int device768M; //768M内存的设备使用多少M内存

    @SerializedName("device_512M")
    public int device512M; //512M内存的设备使用多少M内存

    public P2pMaxMemoryConfig() {
    }

    /**
     * Loads on each call; any tier absent from the JSON reads as 0.
     */
    public static P2pMaxMemoryConfig getData() {
        return ConfigDataSource.loadConfigDefault(P2pMaxMemoryConfig.class);
    }
}
