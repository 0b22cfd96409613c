/*
 * Policy settings bound to the asset key "voice_policy_controls"; load asks ConfigDataSource for
 * an instance holding a forbidden flag and its tip text.
 */
package com.lanvenex.tvagent.voice.policy;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.config.ConfigDataSource;
import com.lanvenex.tvagent.config.annotation.AssetBinding;

@AssetBinding(key = "voice_policy_controls")
public class VoicePolicyControls {

    @SerializedName("forbidden")
    public boolean forbidden;

    @SerializedName("forbiddenTip")
    public String forbiddenTip;

    public static VoicePolicyControls load() {
        return ConfigDataSource.get(VoicePolicyControls.class);
    }
}
