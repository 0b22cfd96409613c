/*
 * Properties for stat reporting, always starting with "vtest" set to "1" or "0" from DebugConfig.
 * The put override ignores null and empty keys and stores null values as "". fromObject and
 * objectToMap turn an object's Gson JSON tree into string values: null becomes "", nested objects
 * and arrays become their JSON text, and primitives become their string form. For example, {a:1,
 * b:null, c:[2]} becomes a="1", b="", c="[2]".
 */
package com.lanvenex.tvagent.stat;

import com.google.gson.JsonElement;
import com.lanvenex.aiagent.base.utils.DebugConfig;
import com.lanvenex.aiagent.base.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class StatProperties extends Properties {

    public StatProperties() {
        put("vtest", DebugConfig.isTestBeforeRelease() ? "1" : "0");
    }

    public static StatProperties fromObject(Object obj) {
        JsonElement jsonElement = JsonUtils.getGson().toJsonTree(obj);
        StatProperties map = new StatProperties();
        // getAsJsonObject throws IllegalStateException when obj serializes to a primitive, an
        // array or null, not to a JSON object.
        for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            if (value.isJsonNull()) {
                map.put(key, "");
            } else if (value.isJsonObject() || value.isJsonArray()) {
                map.put(key, value.toString());
            } else {
                map.put(key, value.getAsString());
            }
        }
        return map;
    }


    /**
     * Same flattening as fromObject, but into a plain HashMap, so there is no "vtest" entry and no
     * key filtering.
     */
    public static HashMap<String, String> objectToMap(Object obj) {
        JsonElement jsonElement = JsonUtils.getGson().toJsonTree(obj);
        HashMap<String, String> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            if (value.isJsonNull()) {
                map.put(key, "");
            } else if (value.isJsonObject() || value.isJsonArray()) {
                map.put(key, value.toString());
            } else {
                map.put(key, value.getAsString());
            }
        }
        return map;
    }

    /**
     * Copies every entry, "vtest" included, into a new HashMap. The raw cast is needed because
     * Properties is a Map of Object to Object.
     */
    public static HashMap<String, String> propertiesToMap(Properties properties) {
        return new HashMap<>((Map) properties);
    }

    /**
     * The constructor's "vtest" entry also goes through this method. Ignored keys return null
     * without changing the map.
     */
    @Override
    public synchronized Object put(Object key, Object value) {
        if (key == null || "".equals(key)) {
            return null;
        }
        if (value == null) {
            value = "";
        }
        return super.put(key, value);
    }
}
