/*
 * Thin static facade over the ConfigManager2 singleton: getConfig reads one config value by name,
 * and setConfig registers the names to preload.
 */
package com.tencent.smartscreen.video.internal.api;

import com.tencent.qqlivetv.base.config.ConfigManager2;

/**
 * 用于配置远程配置项
 */
public class ConfigApi {

    public static String getConfig(String configName) {
        return ConfigManager2.getInstance().getConfig(configName);
    }

    /***
     * 设置要预先加载的配置项
     */
    public static void setConfig(String[] configNames) {
        ConfigManager2.getInstance().setPresetConfigNames(configNames);
    }
}
