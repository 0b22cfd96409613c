/*
 * Holds the global config keys and the open-switch values as constants of an annotation type.
 * GlobalConfigObserver puts the annotation on its key parameters to mark which strings are meant.
 */
package com.tencent.ktsdk.ktplayerkit.base.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With SOURCE retention the annotation is dropped at compile time, so nothing checks it at
 * runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface GlobalConfig {
    /**
     * 子配置开关，见{@link GlobalConfig#IS_OPEN_PLAYSPEED}: 白名单
     */
    String OPEN_CFG_WHITE_LIST = "1";


    /**
     * 通用开关: 不支持
     */
    int COMMON_OPEN_FLG_NOT_SUPPORT = 0;

    /**
     * 通用开关: 支持
     */
    int COMMON_OPEN_FLG_SUPPORT = 1;


    /**
     * 子配置开关，见{@link GlobalConfig#IS_OPEN_PLAYSPEED}: 全关
     */
    String OPEN_CFG_CLOSE_ALL = "0";



    /**
     * 子配置开关，见{@link GlobalConfig#IS_OPEN_PLAYSPEED}: 非黑名单
     */
    String OPEN_CFG_NON_BLACK_LIST = "2";


    /**
     * 播放器自适应配置 key
     */
    String DEF_SELF_ADAPTIVE_CFG = "def_self_adaptive_cfg";

    /**
     * 播放器SDK配置 key
     */
    String PLAYER_SDK_CONFIG = "player_sdk_config";

    /**
     * 错误提示路径 key
     */
    String ERROR_TIPS_PATH = "error_tips_path";


    /**
     * 是否要打开倍速播放
     */
    String IS_OPEN_PLAYSPEED = "is_open_playspeed";

    /**
     * 是否显示播放器帧率
     */
    String IS_SHOW_FPS_TAB = "is_show_fps_tab";

    /**
     * 播放器预加载控制
     */
    String PLAYER_PRELOAD_CONFIG = "player_preload_config";



}
