/*
 * Returns the raw string stored under web_cfg_kt_login_support from ConfigManager2, not a parsed
 * object, so parsing is left to callers.
 */
package com.tencent.smartscreen.video.config.item;

import androidx.annotation.Keep;

import com.tencent.qqlivetv.base.config.ConfigManager2;

/**
 * 功能详述: 媒体中心kt登录 配置文件.
 */
@Keep
public class WebCfgKTLoginSupport {
    public static String getData() {
        return ConfigManager2.getInstance().getConfig("web_cfg_kt_login_support");
    }
}
