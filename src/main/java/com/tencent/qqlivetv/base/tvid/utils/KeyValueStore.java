package com.tencent.qqlivetv.base.tvid.utils;

/**
 * Abstraction for retrieving configuration values.
 */
public interface KeyValueStore {
    /**
     * Reached through ConfigFacade, which returns null while no store is set.
     */
    String getValue(String key, String defaultValue);
    String getValueWithFallback(String key, String defaultValue, String fallbackKey, boolean useFallback);
}
