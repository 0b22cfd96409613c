/*
 * Holds preload settings, an enabled flag and two thresholds in milliseconds, parsed from the
 * player_preload_config JSON. getData parses lazily on first use. A listener registered in the
 * static block calls update, which swaps in a freshly parsed instance, so a reference obtained
 * earlier keeps the old values.
 */
package com.tencent.ktsdk.ktplayerkit.base.config.obj;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.ktplayerkit.base.config.PlayerKitConfigs;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 播放器预加载的配置集合
 * 配置断临时性,每次启动会固定从本地配置获取,如本地没拿到，则使用默认值
 * 后续本地获取到配置更新，则更新配置信息
 */
public class PlayerPreloadConfig {

    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_PRELOAD_THRESHOLD = "preload_threshold";
    private static final String KEY_EPISODE_PRELOAD_THRESHOLD = "episode_preload_threshold";

    /**
     * Default thresholds: 5000 ms for preload and 120000 ms for episode preload.
     */
    private static final long DEFAULT_PRELOAD_THRESHOLD = TimeUnit.SECONDS.toMillis(5);
    private static final long DEFAULT_EPISODE_PRELOAD_THRESHOLD = TimeUnit.MINUTES.toMillis(2);
    private static final boolean DEFAULT_ENABLE = false;

    private static PlayerPreloadConfig config;
    public boolean enabled = DEFAULT_ENABLE;
    public long preloadThreshold = DEFAULT_PRELOAD_THRESHOLD;
    public long episodePreloadThreshold = DEFAULT_EPISODE_PRELOAD_THRESHOLD;

    public static PlayerPreloadConfig getData() {
        if (config == null) {
            config = readFromLocal();
        }
        return config;
    }

    @NonNull
    private static PlayerPreloadConfig readFromLocal() {
        PlayerPreloadConfig config = new PlayerPreloadConfig();
        try {
            String configJson = PlayerKitConfigs.player_preload_config.get();
            // Any failure, such as an empty or invalid string, leaves every field at its default.
            // Absent keys fall back to the same defaults.
            JSONObject json = new JSONObject(configJson);
            config.enabled = json.optBoolean(KEY_ENABLED, DEFAULT_ENABLE);
            config.preloadThreshold = json.optLong(KEY_PRELOAD_THRESHOLD, DEFAULT_PRELOAD_THRESHOLD);
            config.episodePreloadThreshold = json.optLong(KEY_EPISODE_PRELOAD_THRESHOLD,
                    DEFAULT_EPISODE_PRELOAD_THRESHOLD);
        } catch (Exception e) {
            KTPlayerLog.error("PlayerPreloadConfig", e);
        }
        return config;
    }

    /**
     * 配置更新监听
     */
    static {
        // Runs when the class is first initialized, so the listener is registered before getData
        // or update can run.
        PlayerKitConfigs.player_preload_config.registerConfigUpdateListener((key, value) -> PlayerPreloadConfig.update());
    }

    /**
     * 更新配置，在本地配置获取到后进行更新
     */
    public static void update() {
        // Replaces the instance instead of changing its fields.
        config = readFromLocal();
    }
}
