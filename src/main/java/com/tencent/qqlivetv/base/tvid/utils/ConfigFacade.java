package com.tencent.qqlivetv.base.tvid.utils;

/**
 * Simple facade for retrieving raw configuration values.
 */
public class ConfigFacade {
    /**
     * Until a source is set, both getters return null even when a default value is passed.
     */
    private static KeyValueStore configProvider;

    /**
     * Retrieve the raw string value for a configuration key.
     *
     * @param key   the key to query
     * @param defaultValue default value
     * @return value provided by the underlying config source, or {@code null} if no source is set
     */
    public static String getValue(String key, String defaultValue) {
        return configProvider != null ? configProvider.getValue(key, defaultValue) : null;
    }

    /**
     * The fallback arguments are passed through unchanged; their meaning is left to the source.
     */
    public static String getValueWithFallback(String key, String defaultValue, String fallbackKey, boolean useFallback) {
        return configProvider != null
                ? configProvider.getValueWithFallback(key, defaultValue, fallbackKey, useFallback) : null;
    }

    /**
     * Assign the concrete configuration source.
     *
     * @param source configuration source
     */
    public static void setConfigProvider(KeyValueStore source) {
        configProvider = source;
    }
}
