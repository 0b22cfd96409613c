/*
 * Groups three nested blocks under player_sdk_config: proxy hosts, ckey ports and player hosts,
 * all loaded together through getData.
 */
package com.tencent.smartscreen.video.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;
import com.tencent.qqlivetv.base.config.ConfigDataSource;

@ConfigItem2(key = "player_sdk_config")
@Keep
public class PlayerSdkConfig {
    /**
     * A block missing from the JSON leaves its field null, so reading a host goes through two
     * levels that may each be unset.
     */
    @SerializedName("httpproxy_config")
    public HttpProxyConfig httpProxyConfig;
    @SerializedName("ckey_config")
    public CkeyConfig ckeyConfig;
    @SerializedName("player_host_config")
    public PlayerHostConfig playerHostConfig;

    public PlayerSdkConfig() {
    }

    public static PlayerSdkConfig getData() {
        return ConfigDataSource.loadConfigDefault(PlayerSdkConfig.class);
    }
}
