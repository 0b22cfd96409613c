/*
 * Binds the device capability items to the device function manager: keys are looked up and read in
 * its storage, and change events come from the listener it registers with that manager.
 */
package com.tencent.smartscreen.video.player.bridge.config;

import com.tencent.ktsdk.ktplayerkit.base.config.ConfigItem;
import com.tencent.qqlivetv.base.config.ConfigListener;
import com.tencent.qqlivetv.base.config.device.ability.DeviceFunctionManager;

import java.util.Map;

/**
 * 能力项 binding
 */
public class DeviceAbilityConfigBinding extends BaseConfigBinding {

    public DeviceAbilityConfigBinding(Map<String, ConfigItem> items) {
        super(items);
    }

    @Override
    protected boolean hasLocalKey(String key) {
        // Only keys reported here are read during readFromLocal.
        return DeviceFunctionManager.getInstance().getStorage().contains(key);
    }

    @Override
    public Integer getLocalInt(String key) {
        return DeviceFunctionManager.getInstance().getStorage().readInt(key);
    }

    @Override
    public String getLocalString(String key) {
        return DeviceFunctionManager.getInstance().getStorage().readString(key);
    }

    @Override
    public void registerListener(ConfigListener configListener) {
        // From this point, device function changes flow into BaseConfigBinding's update path.
        DeviceFunctionManager.getInstance().addListener(configListener);
    }
}
