/*
 * Reads a JSON config from a bundled asset on first use and serves string values from it. Until
 * the asset parses, every lookup returns the caller's default.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.util;

import android.content.Context;

import com.tencent.ktsdk.ktplayerkit.base.KitContext;
import com.tencent.ktsdk.ktplayerkit.utils.AssetTextReader;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerKitConfig {
    private static JSONObject config = null;

    /**
     * Double-checked lazy load under the class lock. When parsing fails, config stays null, so the
     * next call reads and parses the asset again.
     */
    private static JSONObject getConfig() {
        if (config == null) {
            synchronized (PlayerKitConfig.class) {
                if (config == null) {
                    Context content = KitContext.Holder.getInstance().context;
                    String json = AssetTextReader.readAssetText(content, "playerkit_default_config.ini");
                    try {
                        config = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return config;
    }

    public static String getString(String key, String def) {
        JSONObject cfg = getConfig();
        // A null config, meaning the asset never parsed, falls back to the default without
        // throwing.
        if (cfg == null) {
            return def;
        }
        return cfg.optString(key, def);
    }
}
