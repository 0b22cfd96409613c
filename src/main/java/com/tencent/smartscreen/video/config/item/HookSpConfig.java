/*
 * Holds the is_support_hook_sp switch of hook_sp_config, read through getData on each call.
 */
package com.tencent.smartscreen.video.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;
import com.tencent.qqlivetv.base.config.ConfigDataSource;

@ConfigItem2(key = "hook_sp_config")
@Keep
public class HookSpConfig {

    /**
     * Starts true, so when Gson builds the object through the no-arg constructor and the key is
     * absent, support stays on.
     */
    @SerializedName("is_support_hook_sp")
    public boolean isSupportHookSp = true;


    public HookSpConfig() {

    }

    public static HookSpConfig getData() {
        return ConfigDataSource.loadConfigDefault(HookSpConfig.class);
    }
}
