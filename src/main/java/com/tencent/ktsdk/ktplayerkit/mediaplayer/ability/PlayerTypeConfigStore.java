/*
 * Turns the JSON string in the play_control_param config into a PlayerConfig and caches it,
 * parsing again only when the string differs from the one last seen. Parsing reads the
 * "player_config" object. Each base player type is merged with its HEVC counterpart, so on-demand
 * or live gets a definite type only when both entries agree.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.ability;

import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.base.config.PlayerKitConfigs;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayerTypeConfigStore {
    /**
     * Returned when the section is missing or the JSON is bad. Every caller gets this same
     * instance with public fields, so writing to it changes every later default.
     */
    private static final PlayerConfig DEFAULT_CONFIG = new PlayerConfig();
    private static String lastConfigJson = "";
    private static PlayerConfig cachedConfig = DEFAULT_CONFIG;

    /**
     * 解析配置
     */
    private static PlayerConfig parseConfig(String jsonInfo) {
        try {
            // optJSONObject gives null when "player_config" is absent or not an object, which
            // leads to the default. Missing keys read as empty strings through optString and parse
            // to UNKNOWN.
            JSONObject config = new JSONObject(jsonInfo).optJSONObject("player_config");
            if (config != null) {
                PlayerConfig.PlayerType mergeVodType = PlayerConfig.PlayerType.mergeTypes(
                        PlayerConfig.PlayerType.parseType(config.optString("vod_player")),
                        PlayerConfig.PlayerType.parseType(config.optString("hevc_player")));
                PlayerConfig.PlayerType mergeLiveType = PlayerConfig.PlayerType.mergeTypes(
                        PlayerConfig.PlayerType.parseType(config.optString("live_player")),
                        PlayerConfig.PlayerType.parseType(config.optString("live_hevc_player")));
                PlayerConfig.PlayerType loopType =
                        PlayerConfig.PlayerType.parseType(config.optString("loop_player"));
                return new PlayerConfig(mergeVodType, mergeLiveType, loopType);
            }
        } catch (JSONException e) {
            KTPlayerLog.e("KTPlayer-MP[PlayerTypeConfigStore]",
                    "init failed, parse config err:" + e.getMessage());
        }

        return DEFAULT_CONFIG;
    }

    /**
     * 获取播放器类型配置
     */
    public static PlayerConfig getConfig() {
        String configJson = PlayerKitConfigs.play_control_param.get();
        // Comparing the raw string skips reparsing while the config is unchanged. A changed string
        // replaces both static fields before returning.
        if (TextUtils.equals(lastConfigJson, configJson)) {
            return cachedConfig;
        }

        lastConfigJson = configJson;
        cachedConfig = parseConfig(configJson);
        return cachedConfig;
    }
}
