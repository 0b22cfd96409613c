/*
 * Config bean stored under key async_ui_opt_cfg, with two sampling intervals that Gson maps from
 * their JSON names. get loads it through ConfigDataSource.loadConfigDefault.
 */
package com.tencent.qqliveaudiobox.config;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.config.ConfigDataSource;
import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;

@Keep
@ConfigItem2(key = "async_ui_opt_cfg")
public class AsyncUIOptCfg {
    /**
     * A field absent from the JSON keeps the int default 0.
     */
    @SerializedName("browse_sampling_interval")
    public int browseSamplingInterval;
    @SerializedName("landing_sampling_interval")
    public int landingSamplingInterval;

    public static AsyncUIOptCfg get() {
        return ConfigDataSource.loadConfigDefault(AsyncUIOptCfg.class);
    }
}
