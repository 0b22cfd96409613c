/*
 * Reads the switches for self-service bad-case collection from the config key
 * "voice_badcase_collect_config". When no config is available it falls back to a default with
 * collection on and a tip frequency of 3.
 */
package com.lanvenex.tvagent.voice.log;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.config.ConfigDataSource;
import com.lanvenex.tvagent.config.annotation.AssetBinding;

/**
 * badcase自助采集配置
 */
@AssetBinding(key = "voice_badcase_collect_config")
public class BadCaseCollectConfig {

    public static BadCaseCollectConfig getConfig() {
        BadCaseCollectConfig config = ConfigDataSource.get(BadCaseCollectConfig.class);
        // Callers never get null, so they can read the fields directly.
        return config != null ? config : DEFAULT;
    }

    /**
     * Every fallback returns this same object, so callers must not change its fields.
     */
    private static final BadCaseCollectConfig DEFAULT = new BadCaseCollectConfig();

    /**
     * 总开关
     */
    @SerializedName("enable")
    public boolean enabled = true;

    /**
     * 引导频率
     */
    @SerializedName("frequencyOfTip")
    public int frequencyOfTip = 3;
}
