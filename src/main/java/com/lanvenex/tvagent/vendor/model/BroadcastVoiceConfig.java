/*
 * Holds two voice-state flags loaded through ConfigDataSource under the key
 * broadcast_voice_state_config. The static accessors fetch the current instance and return false
 * for either flag when no instance is available.
 */
package com.lanvenex.tvagent.vendor.model;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.config.ConfigDataSource;
import com.lanvenex.tvagent.config.annotation.AssetBinding;

@AssetBinding(key = "broadcast_voice_state_config", loadMode = 1)
public class BroadcastVoiceConfig {
    /**
     * 是否支持发送语音状态广播
     */
    @SerializedName("broadcast_send_support")
    public boolean broadcastSendSupport = false;

    /**
     * 是否通过设置系统属性来传递播音状态
     */
    @SerializedName("with_write_system_props")
    public boolean withWriteSystemProps = true;

    public static BroadcastVoiceConfig get() {
        return ConfigDataSource.get(BroadcastVoiceConfig.class);
    }

    public static boolean isBroadcastSendSupport() {
        BroadcastVoiceConfig config = get();
        return config != null && config.broadcastSendSupport;
    }

    public static boolean isWithWriteSystemProps() {
        BroadcastVoiceConfig config = get();
        // A missing config yields false here, even though withWriteSystemProps defaults to true on
        // a loaded instance.
        return config != null && config.withWriteSystemProps;
    }
}
