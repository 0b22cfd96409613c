/*
 * Holds refresh and retry settings for two token kinds, qq and wx, from token_refresh_cfg; each
 * kind has a refresh value, a retry interval and a retry count. There is no loader method here.
 */
package com.tencent.smartscreen.video.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;

@ConfigItem2(key = "token_refresh_cfg")
@Keep
public class TokenRefreshConfig {
    @SerializedName("qq_refresh")
    public int qqRefresh;

    @SerializedName("wx_refresh")
    public int wxRefresh;

    @SerializedName("qq_retry_interval")
    public int qqRetryInterval;

    @SerializedName("qq_retry_num")
    public int qqRetryNum;

    @SerializedName("wx_retry_interval")
    public int wxRetryInterval;

    @SerializedName("wx_retry_num")
    public int wxRetryNum;

    public TokenRefreshConfig() {
    }
}
