/*
 * Wraps a private string map of report fields that is filled through the copy constructor, put or
 * putAll; later puts overwrite earlier ones, and toString prints the map.
 */
package com.tencent.qqlive.tvkplayer.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报属性: key-value report fields.
 */
public class TVKProperties {
    private final Map<String, String> properties = new HashMap<>();

    public TVKProperties() {
    }

    public TVKProperties(Map<String, String> map) {
        if (map != null) {
            properties.putAll(map);
        }
    }

    public void put(String key, String value) {
        properties.put(key, value);
    }

    public String get(String key) {
        return properties.get(key);
    }

    /**
     * Copies other's entries over this one's; a null other does nothing.
     */
    public void putAll(TVKProperties other) {
        if (other != null) {
            properties.putAll(other.properties);
        }
    }

    @Override
    public String toString() {
        return properties.toString();
    }
}
