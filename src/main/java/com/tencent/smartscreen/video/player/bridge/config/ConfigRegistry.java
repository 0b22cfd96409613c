/*
 * Maps store keys to the player kit's config items in two groups. Device capability items are fed
 * from the device function storage through DeviceAbilityConfigBinding. Settings items are fed from
 * the global config manager through GlobalConfigBinding. The static block fills both maps when the
 * class loads. initAll then builds one binding per map and has each one read its local values and
 * start listening for changes. Later calls to initAll do nothing.
 */
package com.tencent.smartscreen.video.player.bridge.config;

import com.tencent.ktsdk.ktplayerkit.base.config.ConfigItem;
import com.tencent.ktsdk.ktplayerkit.base.config.PlayerKitConfigs;

import java.util.HashMap;

/**
 * 配置项注册类
 * 用于记录及关联播放器的配置项和本地的配置数据
 */
public class ConfigRegistry {
    /**
     * Set only after both bindings have finished readFromLocal, so any later initAll returns
     * before creating new bindings or listeners.
     */
    private static boolean initialized = false;

    /**
     * Each map is passed by reference into its binding. An entry added after initAll is still
     * reached by store events but misses the initial read.
     */
    public static HashMap<String, ConfigItem> playerConfigItems = new HashMap<>();          // 能力配置项
    public static HashMap<String, ConfigItem> settingsConfigItems = new HashMap<>();        // 配置项

    static {
        // Each key must match the key used by the local store and its change events. A config item
        // that has no entry here is never loaded or updated by these bindings.
        playerConfigItems.put("play_extend_param", PlayerKitConfigs.play_extend_param);
        playerConfigItems.put("is_support_hdcp", PlayerKitConfigs.is_support_hdcp);
        playerConfigItems.put("is_support_hevc", PlayerKitConfigs.is_support_hevc);
        playerConfigItems.put("is_support_hevc_live", PlayerKitConfigs.is_support_hevc_live);
        playerConfigItems.put("is_support_uhd", PlayerKitConfigs.is_support_uhd);
        playerConfigItems.put("play_control_param", PlayerKitConfigs.play_control_param);
        playerConfigItems.put("is_support_play_speed", PlayerKitConfigs.is_support_play_speed);
        playerConfigItems.put("cap_spvfps_vod", PlayerKitConfigs.cap_spvfps_vod);

        settingsConfigItems.put("def_self_adaptive_cfg", PlayerKitConfigs.def_self_adaptive_cfg);
        settingsConfigItems.put("is_show_fps_tab", PlayerKitConfigs.is_show_fps_tab);
        settingsConfigItems.put("error_tips_path", PlayerKitConfigs.error_tips_path);
        settingsConfigItems.put("player_sdk_config", PlayerKitConfigs.player_sdk_config);
        settingsConfigItems.put("player_preload_config", PlayerKitConfigs.player_preload_config);
        settingsConfigItems.put("is_open_playspeed", PlayerKitConfigs.is_open_playspeed);
        settingsConfigItems.put("def_control_cfg", PlayerKitConfigs.def_control_cfg);
        settingsConfigItems.put("pre_play_error_dt_report_sample", PlayerKitConfigs.pre_play_error_dt_report_sample);
        settingsConfigItems.put("player_retry_report_enable", PlayerKitConfigs.player_retry_report_enable);
        settingsConfigItems.put("tvk_open_report_enable", PlayerKitConfigs.tvk_open_report_enable);

        settingsConfigItems.put("force_accurate_seek_enable", PlayerKitConfigs.force_accurate_seek_enable);
        settingsConfigItems.put("player_error_log_upload_config", PlayerKitConfigs.player_error_log_upload_config);

        settingsConfigItems.put("tvk_surface_destroy_opt_strategy", PlayerKitConfigs.tvk_surface_destroy_opt_strategy);
        settingsConfigItems.put("tvk_enable_tie_hdr_def", PlayerKitConfigs.tvk_enable_tie_hdr_def);
        settingsConfigItems.put("enable_live_select_track_when_open", PlayerKitConfigs.enable_live_select_track_when_open);
        settingsConfigItems.put("tvk_audio_track_m3u8_directly", PlayerKitConfigs.tvk_audio_track_m3u8_directly);

        settingsConfigItems.put("tvk_support_realtime_debug_info", PlayerKitConfigs.tvk_support_realtime_debug_info);
        settingsConfigItems.put("tvk_support_aac_5_1_pay", PlayerKitConfigs.tvk_support_aac_5_1_pay);

        settingsConfigItems.put("tvk_use_cgi_cache_mobile_network", PlayerKitConfigs.tvk_use_cgi_cache_mobile_network);
        settingsConfigItems.put("tvk_use_cgi_cache_audio_track", PlayerKitConfigs.tvk_use_cgi_cache_audio_track);

        settingsConfigItems.put("danmaku_perf_config", PlayerKitConfigs.danmaku_perf_config);
        settingsConfigItems.put("accurate_start_config", PlayerKitConfigs.accurate_start_config);
    }

    public static void initAll() {
        if (initialized) {
            return;
        }

        // Device abilities are read and their listener is registered before the global settings
        // are read.
        BaseConfigBinding[] bindings = {
                new DeviceAbilityConfigBinding(playerConfigItems),
                new GlobalConfigBinding(settingsConfigItems)
        };

        for (BaseConfigBinding binding : bindings) {
            binding.readFromLocal();
        }

        initialized = true;
    }
}
