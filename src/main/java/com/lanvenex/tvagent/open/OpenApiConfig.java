/*
 * Config entry bound to the asset key voice_openintent_api_key and loaded through
 * ConfigDataSource; it decides whether OpenIntentDispatcher checks tokens and which key it signs
 * with.
 */
package com.lanvenex.tvagent.open;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.config.ConfigDataSource;
import com.lanvenex.tvagent.config.annotation.AssetBinding;

@AssetBinding(key = "voice_openintent_api_key")
public class OpenApiConfig {

    /**
     * 为true时放行所有请求，不校验token
     */
    @SerializedName("allowAll")
    public boolean allowAll;

    @SerializedName("apiKey")
    public String apiKey;

    public static boolean isAllowAll() {
        OpenApiConfig config = getConfig();
        // A missing config counts as false, so tokens are checked.
        return config != null && config.allowAll;
    }

    public static String getApiKey() {
        OpenApiConfig config = getConfig();
        // Null when no config is loaded; checkValid then rejects every request that reaches the
        // key check.
        return config != null ? config.apiKey : null;
    }

    public static OpenApiConfig getConfig() {
        return ConfigDataSource.get(OpenApiConfig.class);
    }
}
