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
}
