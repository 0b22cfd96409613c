package com.tencent.smartscreen.video.api;

import com.tencent.qqlivetv.base.config.ServerEnv;

/**
 * 获取配置
 */
public interface ConfigProvider {
    /**
     * 获取App key
     */
    String getAppKey();

    /**
     * 获取Guid
     */
    String getGuid();

    /**
     * 获取服务环境
     */
    ServerEnv getServerEnv();

    /**
     * 获取channel id
     */
    String getChannelId();

    // The names the app's requests read: getAppKey holds the CGI domain and getChannelId the Q-UA,
    // which the request URLs end with ("...Q-UA=").
    default String getDomain() {
        return getAppKey();
    }

    default String getQua() {
        return getChannelId();
    }

    default String getBaseParams() {
        return getQua();
    }

    default String getUrlSuffix() {
        return getQua();
    }
}
