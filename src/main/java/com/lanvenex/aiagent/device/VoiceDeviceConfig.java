/*
 * Singleton holding the package, service name and action used to bind the voice service, plus the
 * enabled flag, read through static getters. The constructor loads the stored config or creates
 * one with serviceState 1, then fills empty fields first from a reflectively created ServiceInfo
 * and then from a built-in default.
 */
package com.lanvenex.aiagent.device;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.ReflectUtils;
import com.lanvenex.tvagent.config.ConfigDataSource;

public class VoiceDeviceConfig {
    private ServiceInfo voiceMiddleware;
    private VoiceMiddlewareConfig config;
    private ServiceInfo defaultMiddleware = new ServiceInfo() {
        @Override
        public String getPackageName() {
            return "com.lanvenex.voicedevicedemo";
        }

        @Override
        public String getServiceName() {
            return "";
        }

        @Override
        public String getActionName() {
            return "com.lanvenex.voicedevicedemo.ACTION_BIND_SERVICE";
        }
    };

    /**
     * Fills name and action when both are empty, then replaces all three when the package is
     * empty, so name and action come from the package's source. Example: an empty package with a
     * stored action gets the source's action; since the reflective instance is merged first, the
     * default fills only what is still empty.
     */
    private void mergeConfig(ServiceInfo voiceMiddleware) {
        if(voiceMiddleware == null) {
            return;
        }
        if(TextUtils.isEmpty(config.serviceName) && TextUtils.isEmpty(config.serviceAction)) {
            config.serviceName = voiceMiddleware.getServiceName();
            config.serviceAction = voiceMiddleware.getActionName();
        }

        if(TextUtils.isEmpty(config.servicePackage)) {
            config.servicePackage = voiceMiddleware.getPackageName();
            config.serviceName = voiceMiddleware.getServiceName();
            config.serviceAction = voiceMiddleware.getActionName();
        }
    }
    public static boolean isEnabled() {
        return InstanceHolder.INSTANCE.config.isServiceEnabled();
    }

    public static String getPackageName() {
        return InstanceHolder.INSTANCE.config.servicePackage;
    }

    public static String getServiceName() {
        return InstanceHolder.INSTANCE.config.serviceName;
    }

    public static String getActionName() {
        return InstanceHolder.INSTANCE.config.serviceAction;
    }

    /**
     * The holder class's initialization creates the instance once, on the first getter call.
     */
    private static class InstanceHolder {
        private static final VoiceDeviceConfig INSTANCE = new VoiceDeviceConfig();
    }

    private VoiceDeviceConfig() {
        try {
            // Any failure, including a failed cast, leaves voiceMiddleware null, so mergeConfig
            // skips it.
            voiceMiddleware = (ServiceInfo) ReflectUtils.newInstance("com.lanvenex.aiagent.device.VoiceMiddleware");
        } catch (Exception e) {
            Logger2.error("DeviceVoiceMiddleware", "cannot find or instance IVoiceMiddleware: " + e);
        }
        config = ConfigDataSource.get(VoiceMiddlewareConfig.class);
        if(config == null) {
            config = new VoiceMiddlewareConfig();
            config.serviceState = 1;
        }
        mergeConfig(voiceMiddleware);
        mergeConfig(defaultMiddleware);
    }

}
