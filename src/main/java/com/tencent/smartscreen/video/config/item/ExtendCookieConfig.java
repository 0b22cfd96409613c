/*
 * Wraps the single extend_cookie string of the extend_cookie config key; getData loads it anew on
 * each call.
 */
package com.tencent.smartscreen.video.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;
import com.tencent.qqlivetv.base.config.ConfigDataSource;

/**
 * 付费播放cookie
 */
@ConfigItem2(key = "extend_cookie")
@Keep
public class ExtendCookieConfig {
    /**
     * Null when the JSON lacks the key, since the field has no initializer.
     */
    @SerializedName("extend_cookie")
    public String extendCookie;

    public ExtendCookieConfig() {
    }


    public static ExtendCookieConfig getData() {
        return ConfigDataSource.loadConfigDefault(ExtendCookieConfig.class);
    }
}
