/*
 * Exposes one flag from voice_permission_config, read from config and, on a miss, from
 * config/voice_permission_config.json (load mode 1); Gson fills the private field, and without
 * data the flag reads false.
 */
package com.lanvenex.tvagent.config;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.config.annotation.AssetBinding;

@AssetBinding(key = "voice_permission_config", loadMode = 1)
public class VoicePermissionConfig {

    /**
     * 禁用后台权限申请
     */
    @SerializedName("disable_background_request_permission")
    private boolean disableBackgroundRequestPermission;

    public static VoicePermissionConfig get() {
        return ConfigDataSource.get(VoicePermissionConfig.class);
    }

    public static boolean isBackgroundRequestDisabled() {
        VoicePermissionConfig config = get();
        return config != null && config.disableBackgroundRequestPermission;
    }
}
