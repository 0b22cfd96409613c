/*
 * Reads the floating window type from config key voice_floating_window_type_config with the
 * annotation's default load mode; getFloatingWindowType returns 0 when nothing is found or parsed.
 */
package com.lanvenex.tvagent.config;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.config.annotation.AssetBinding;

@AssetBinding(key = "voice_floating_window_type_config")
public class VoiceFloatingWindowTypeConfig {

    /**
     * 悬浮窗类型，未配置时为0
     */
    @SerializedName("floatingWindowType")
    public int floatingWindowType;

    private static VoiceFloatingWindowTypeConfig get() {
        return ConfigDataSource.get(VoiceFloatingWindowTypeConfig.class);
    }

    public static int getFloatingWindowType() {
        VoiceFloatingWindowTypeConfig config = get();
        return config != null ? config.floatingWindowType : 0;
    }
}
