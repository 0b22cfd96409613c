/*
 * Supplies the action, package and service name used to locate a voice service. Each name is read
 * from a system property key, and a built-in fallback value is passed along with the key.
 */
package com.lanvenex.aiagent.device;

import androidx.annotation.Keep;

import com.lanvenex.tvagent.config.AgentConfig;

@Keep
public class VoiceMiddleware implements ServiceInfo {
    /**
     * The ro. prefix marks these as read-only system properties, fixed once set by the device
     * build.
     */
    private static final String KEY_DEVICE_VOICE_ACTION = "ro.tencent.voice.action";
    private static final String KEY_DEVICE_VOICE_PACKAGE = "ro.tencent.voice.package";
    private static final String KEY_DEVICE_VOICE_SERVICE = "ro.tencent.voice.service";

    @Override // com.lanvenex.aiagent.device.ServiceInfo
    public String getActionName() {
        return AgentConfig.getSystemProperty(KEY_DEVICE_VOICE_ACTION,
                "com.lanvenex.voicedevicedemo.ACTION_BIND_SERVICE");
    }

    @Override // com.lanvenex.aiagent.device.ServiceInfo
    public String getPackageName() {
        return AgentConfig.getSystemProperty(KEY_DEVICE_VOICE_PACKAGE, "com.lanvenex.voicedevicedemo");
    }

    @Override // com.lanvenex.aiagent.device.ServiceInfo
    public String getServiceName() {
        return AgentConfig.getSystemProperty(KEY_DEVICE_VOICE_SERVICE, "");
    }
}
