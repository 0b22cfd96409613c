package com.tencent.qqlive.tvkplayer.tools.config;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * 播放器配置: the player switches, from the default values here, the host's play config
 * (TVKSDKMgr.setPlayConfig) and the "player_config" section of the play control JSON
 * (TVKSDKMgr.initSdkConfig).
 */
public class TVKMediaPlayerConfig {

    public static final class ConfigValue<T> {
        private final String key;
        private volatile T value;

        ConfigValue(String key, T value) {
            this.key = key;
            this.value = value;
        }

        public T getValue() {
            return value;
        }

        @SuppressWarnings("unchecked")
        boolean apply(String name, Object newValue) {
            if (!key.equals(name) || newValue == null) {
                return false;
            }
            if (value instanceof Boolean && !(newValue instanceof Boolean)) {
                newValue = Boolean.valueOf(String.valueOf(newValue)) || "1".equals(String.valueOf(newValue));
            } else if (value instanceof Integer && !(newValue instanceof Integer)) {
                newValue = Integer.valueOf(String.valueOf(newValue));
            }
            value = (T) newValue;
            return true;
        }
    }

    public static final class PlayerConfig {
        public static final ConfigValue<Boolean> enable_audio_track_preview =
                new ConfigValue<>("enable_audio_track_preview", true);
        public static final ConfigValue<Boolean> enable_traffic_spike_decrease_def =
                new ConfigValue<>("enable_traffic_spike_decrease_def", false);
        public static final ConfigValue<Integer> surface_destroy_opt_strategy =
                new ConfigValue<>("surface_destroy_opt_strategy", 0);

        /** Progress and position events are logged once every this many. */
        public static final ConfigValue<Integer> progress_log_print_frequence =
                new ConfigValue<>("progress_log_print_frequence", 10);
        public static final ConfigValue<Integer> update_position_log_print_frequence =
                new ConfigValue<>("update_position_log_print_frequence", 10);
        public static final ConfigValue<Boolean> is_use_logo = new ConfigValue<>("is_use_logo", true);
        /** Shows the debug info panel (definition, cpu, memory, frame rate) over the video. */
        public static final ConfigValue<Boolean> support_realtime_debug_info =
                new ConfigValue<>("support_realtime_debug_info", false);
        /** Dynamic logos by scene groups from the logo server, rather than by the video info's scenes. */
        public static final ConfigValue<Boolean> dynamic_logo_v2 = new ConfigValue<>("dynamic_logo_v2", true);

        private static final ConfigValue<?>[] ALL = {
                enable_audio_track_preview, enable_traffic_spike_decrease_def, surface_destroy_opt_strategy,
                progress_log_print_frequence, update_position_log_print_frequence, is_use_logo, dynamic_logo_v2, support_realtime_debug_info};
    }

    /**
     * Sets the switch of that name; an unknown name is ignored and gives false.
     */
    public static boolean setPlayConfig(String key, Object value) {
        for (ConfigValue<?> item : PlayerConfig.ALL) {
            if (item.apply(key, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies every entry of the "player_config" object of a play control JSON.
     */
    public static void applyControlParam(String json) throws Exception {
        JSONObject playerConfig = new JSONObject(json).optJSONObject("player_config");
        if (playerConfig == null) {
            return;
        }
        Iterator<String> keys = playerConfig.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            setPlayConfig(key, playerConfig.get(key));
        }
    }
}
