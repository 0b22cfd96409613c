/*
 * Gson model for play_common_config holding a preparing delay, an autoplay interval, a network
 * switch and two HEVC switches, loaded via getData.
 */
package com.tencent.smartscreen.video.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;
import com.tencent.qqlivetv.base.config.ConfigDataSource;

/**
 * 公共的播放基础配置
 */
@ConfigItem2(key = "play_common_config")
@Keep
public class PlayCommonConfig {
    @SerializedName("notify_preparing_delay")
    public int notifyPreparingDelay; //延迟多久通知其他模块准备下一集视频的播放

    @SerializedName("auto_open_ref_network")
    public boolean autoOpenRefNetwork;

    @SerializedName("is_use_hevc")
    public boolean isUseHevc;

    /**
     * Initialized to true while isUseHevc starts false, so a JSON that omits both gives isUseHevc
     * false and isUseHwHevc true.
     */
    @SerializedName("is_use_hw_hevc")
    public boolean isUseHwHevc = true;

    @SerializedName("auto_play_interval")
    public int autoPlayInterval;//自动播放的间隔

    public PlayCommonConfig() {
    }

    public static PlayCommonConfig getData() {
        return ConfigDataSource.loadConfigDefault(PlayCommonConfig.class);
    }
}
