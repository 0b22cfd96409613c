/*
 * Decides whether voice requests use HTTPS and which domains to rewrite, from voice_request_config
 * or its asset fallback config/voice_request_config.json. A scheme set in TestConfig overrides the
 * config for isUsingHttps, and with no config the answer is true.
 */
package com.lanvenex.tvagent.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.config.annotation.AssetBinding;
import com.lanvenex.tvagent.voice.debug.TestConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 语音请求配置. </br>
 * 通过配置中心动态配置是否使用Https
 */
@AssetBinding(key = "voice_request_config", loadMode = 1)
public class VoiceRequestConfig {

    /**
     * 是否使用Https，默认true
     */
    @SerializedName("usingHttps")
    public boolean usingHttps = true;

    /**
     * 需要替换为Https的域名
     */
    @SerializedName("httpsReplaceDomains")
    public List<String> httpsReplaceDomains = new ArrayList<>();

    public static VoiceRequestConfig get() {
        return ConfigDataSource.get(VoiceRequestConfig.class);
    }

    /**
     * E.g. a test scheme of "http" returns false without reading config; an empty scheme falls
     * through to the cached config.
     */
    public static boolean isUsingHttps() {
        String scheme = TestConfig.getInstance().getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            return "https".equals(scheme);
        }

        VoiceRequestConfig config = get();
        return config != null ? config.usingHttps : true;
    }

    /**
     * Domains are returned only while usingHttps is true, so turning HTTPS off also yields an
     * empty list; otherwise the cached object's own list is returned.
     */
    public static List<String> getHttpsReplaceDomains() {
        VoiceRequestConfig config = get();
        if (config != null && config.usingHttps && config.httpsReplaceDomains != null) {
            return config.httpsReplaceDomains;
        } else {
            return Collections.emptyList();
        }
    }
}
