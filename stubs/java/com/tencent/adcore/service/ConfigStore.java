// Stand-in for the AdCore SDK's config store (outside code, not served): reads the remote config
// values through the SDK's config service.
package com.tencent.adcore.service;

import android.content.Context;

import com.tencent.adcore.common.configservice.ConfigService;

public class ConfigStore {
    private final ConfigService service = AdCoreService.getInstance().getConfigService();

    public ConfigStore(Context context) {
    }

    public String getString(String key, String def) {
        return service.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return service.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return service.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return service.getLong(key, def);
    }

    public double getFloat(String key, float def) {
        return service.getDouble(key, def);
    }
}
