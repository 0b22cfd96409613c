package com.lanvenex.tvagent.app;

/**
 * 应用级别的配置项读取
 */
public interface AppConfigReader {
    /**
     * Contrast with getCachedValue, which returns the latest cached value.
     */
    String getStringValue(String key);

    /**
     * 程序中配置文件的版本
     */
    int getConfigVersion();

    /**
     * 获取缓存的最新的配置值
     * @param key 配置key
     * @return 配置值
     */
    String getCachedValue(String key);
}
