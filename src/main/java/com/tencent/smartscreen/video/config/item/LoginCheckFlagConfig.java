/*
 * Reads four int flags from login_check_flag, one per login type key qq, wx, vu and ph; unlike
 * most classes here it has no static loader.
 */
package com.tencent.smartscreen.video.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;

@ConfigItem2(key = "login_check_flag")
@Keep
public class LoginCheckFlagConfig {
    @SerializedName("qq")
    public int qq;
    @SerializedName("wx")
    public int wx;
    @SerializedName("vu")
    public int vu;
    @SerializedName("ph")
    public int ph;

    public LoginCheckFlagConfig() {
    }
}
