/*
 * Holds the retry and refresh settings for authentication under the config key
 * auth_refresh_configuration, filled from JSON by Gson through the @SerializedName keys.
 */
package com.tencent.smartscreen.video.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;
import com.tencent.qqlivetv.base.config.ConfigDataSource;

/**
 * 鉴权刷新配置
 */
@ConfigItem2(key = "auth_refresh_configuration")
@Keep
public class AuthRefreshConfig {
    @SerializedName("auth_max_times_when_fail")
    public int mAuthMaxTimesWhenFail;
    @SerializedName("auth_interval_when_fail")
    public int mAuthIntervalWhenFail;
    @SerializedName("wx_auth_refresh_interval")
    public int mWxAuthRefreshInterval;

    public AuthRefreshConfig() {
    }


    /**
     * Nothing is cached here, so each call asks the config source again, and any int key missing
     * from the JSON reads as 0.
     */
    public static AuthRefreshConfig getData() {
        return ConfigDataSource.loadConfigDefault(AuthRefreshConfig.class);
    }

}
