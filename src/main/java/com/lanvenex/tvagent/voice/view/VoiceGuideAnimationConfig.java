/*
 * Holds the guide animation settings that ConfigDataSource reads from the
 * voice_guide_animation_config asset, using the JSON keys enable and frequency. When no config
 * object is available, the static getters fall back to enabled and a frequency of 2.
 */
package com.lanvenex.tvagent.voice.view;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.config.ConfigDataSource;
import com.lanvenex.tvagent.config.annotation.AssetBinding;

@AssetBinding(key = "voice_guide_animation_config", loadMode = 1)
public class VoiceGuideAnimationConfig {
    @SerializedName("enable")
    private boolean enabled;

    @SerializedName("frequency")
    private int frequency;

    public static VoiceGuideAnimationConfig getConfig() {
        return ConfigDataSource.get(VoiceGuideAnimationConfig.class);
    }

    public static boolean isEnabled() {
        VoiceGuideAnimationConfig config = getConfig();
        if (config == null) {
            return true;
        }
        return config.enabled;
    }

    public static int getFrequency() {
        VoiceGuideAnimationConfig config = getConfig();
        if (config == null) {
            return 2;
        }
        return config.frequency;
    }
}
