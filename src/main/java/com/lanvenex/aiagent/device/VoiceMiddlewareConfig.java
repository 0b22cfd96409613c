/*
 * Configuration bound to the asset key voice_middleware_config, with each field read from JSON by
 * the matching serialized name. usingInnerAuth makes DeviceVoiceRecognizer accept already-valid
 * auth data and authenticate with its built-in credentials. The service counts as enabled only
 * when serviceState equals 1.
 */
package com.lanvenex.aiagent.device;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.config.annotation.AssetBinding;

/**
 * 语音中间件配置
 */
@AssetBinding(key = "voice_middleware_config", loadMode = 1)
public class VoiceMiddlewareConfig {

    @SerializedName("serviceState")
    public int serviceState;
    @SerializedName("serviceName")
    public String serviceName;
    @SerializedName("servicePackage")
    public String servicePackage;
    @SerializedName("serviceAction")
    public String serviceAction;
    @SerializedName("sceneDelayTime")
    public int sceneDelayTime;
    @SerializedName("usingInnerAuth")
    public boolean usingInnerAuth;

    public boolean isServiceEnabled() {
        return serviceState == 1;
    }
}
