/*
 * Holds the privacy switch that ConfigDataSource loads for the bound asset key. isDisabled is true
 * only when a config object exists and its is_disable_privacy value is true, so a missing config
 * reads as not disabled.
 */
package com.lanvenex.aiagent.privacy;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.config.ConfigDataSource;
import com.lanvenex.tvagent.config.annotation.AssetBinding;

@AssetBinding(key = "voice_privacy_policy_config", loadMode = 1)
public class PrivacyConfig {

    @SerializedName("is_disable_privacy")
    public boolean disablePrivacy;

    public static PrivacyConfig getConfig() {
        return ConfigDataSource.get(PrivacyConfig.class);
    }

    public static boolean isDisabled() {
        PrivacyConfig config = getConfig();
        return config != null && config.disablePrivacy;
    }

}
