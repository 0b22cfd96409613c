/*
 * Binds the settings items to the global config manager, which provides the presence checks, the
 * typed reads and the change events.
 */
package com.tencent.smartscreen.video.player.bridge.config;

import com.tencent.ktsdk.ktplayerkit.base.config.ConfigItem;
import com.tencent.qqlivetv.base.config.ConfigListener;
import com.tencent.qqlivetv.base.config.ConfigManager2;

import java.util.Map;

/**
 * 全局配置项 binding
 */
public class GlobalConfigBinding extends BaseConfigBinding {

    public GlobalConfigBinding(Map<String, ConfigItem> items) {
        super(items);
    }

    @Override
    protected boolean hasLocalKey(String key) {
        // A key counts as present only when the manager returns a non-null config for it.
        return ConfigManager2.getInstance().getConfig(key) != null;
    }

    @Override
    protected Integer getLocalInt(String key) {
        return ConfigManager2.getInstance().getInt(key, 0);
    }

    @Override
    protected String getLocalString(String key) {
        return ConfigManager2.getInstance().getString(key, null);
    }

    @Override
    protected void registerListener(ConfigListener configListener) {
        // After this call, global config add, change and remove events reach the settings items.
        ConfigManager2.getInstance().addListener(configListener);
    }
}
