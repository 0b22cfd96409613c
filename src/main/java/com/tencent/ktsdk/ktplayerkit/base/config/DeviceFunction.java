package com.tencent.ktsdk.ktplayerkit.base.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention means this is dropped at compile time. It only marks String keys for readers
 * and tools.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DeviceFunction {
    /**
     * 设备是否硬解支持HEVC编码
     * 值定义:
     * 0 不支持
     * 1 支持
     */
    String IS_SUPPORT_HEVC = "is_support_hevc";

    /**
     * 设备是否支持UHD编码
     * 值定义:
     * 0 不支持
     * 1 支持
     */
    String IS_SUPPORT_UHD = "is_support_uhd";

    /**
     * SDK是否支持倍数播放
     * 值定义:
     * 0 不支持
     * 1 支持
     */
    String IS_SUPPORT_PLAY_SPEED = "is_support_play_speed";

    /**
     * 控制参数
     */
    String PLAY_CONTROL_PARAM = "play_control_param";

    /**
     * 播放扩展属性
     */
    String PLAY_EXTEND_PARAM = "play_extend_param";

    /**
     * 设备是否硬解支持HEVC直播编码
     * 值定义:
     * 0 不支持
     * 1 支持
     */
    String IS_SUPPORT_HEVC_LIVE = "is_support_hevc_live";

    /**
     * 设备是否支持HDCP
     * 值定义:
     * 0 不支持
     * 1 支持
     */
    String IS_SUPPORT_HDCP = "is_support_hdcp";



    /**
     * Lies outside the 0/1 values used by the IS_SUPPORT_* keys.
     */
    int SUPPORT_FUNCTION_DEFAULT = -1;

    int SUPPORT_FUNCTION_NOT_SUPPORT = 0;

    int SUPPORT_FUNCTION_SUPPORTED = 1;

}
