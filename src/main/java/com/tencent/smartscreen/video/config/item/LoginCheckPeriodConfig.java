/*
 * Holds the single check_period int of login_check_period; there is no loader method, and a
 * missing key reads as 0.
 */
package com.tencent.smartscreen.video.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;

@ConfigItem2(key = "login_check_period")
@Keep
public class LoginCheckPeriodConfig {
    @SerializedName("check_period")
    public int checkPeriod;

    public LoginCheckPeriodConfig() {
    }
}
