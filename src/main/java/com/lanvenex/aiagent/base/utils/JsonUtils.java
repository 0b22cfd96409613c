/*
 * Converts between Maps, string arrays, int arrays and org.json objects, and hands out one Gson
 * per thread. Most helpers catch put or parse failures, log them and carry on with what was built,
 * so callers get an empty or partial result instead of an exception.
 */
package com.lanvenex.aiagent.base.utils;

import com.google.gson.Gson;
import com.lanvenex.aiagent.base.log.Logger2;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Each thread builds its own Gson on its first getGson call and reuses it afterwards.
     */
    private static final ThreadLocal<Gson> GSON_HOLDER = new ThreadLocal<Gson>() {
        @Override
        protected Gson initialValue() {
            return new Gson();
        }
    };

    public static Gson getGson() {
        return GSON_HOLDER.get();
    }

    public static void putAllToJson(JSONObject result, Map<String, ?> params) {
        if (result != null && params != null) {
            Set<? extends Entry<String, ?>> paramSet = params.entrySet();
            for (Entry<String, ?> entry : paramSet) {
                String key = entry.getKey();
                Object value = entry.getValue();
                try {
                    // String arrays are turned into JSONArrays element by element; a failed put is
                    // logged and the remaining entries are still added.
                    if (value instanceof String[]) {
                        result.put(key, JsonUtils.toJsonArray((String[]) value));
                    } else {
                        result.put(key, value);
                    }
                } catch (JSONException e) {
                    Logger2.printStackTrace(e);
                }
            }
        }
    }

    /**
     * 拷贝json
     */
    public static JSONObject copyJson(JSONObject result) {
        try {
            // Deep copy by serialising and reparsing; if reparsing throws, the same instance is
            // returned, so the caller then shares it.
            return new JSONObject(result.toString());
        } catch (JSONException e) {
            return result;
        }
    }

    public static JSONObject mapToJson(Map<?, ?> params) {
        JSONObject json = new JSONObject();
        if (params == null) {
            return json;
        }
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            try {
                // A key that is not a String throws ClassCastException here; it is caught below,
                // so only that entry is skipped.
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                if (value instanceof String[]) {
                    json.put(key, JsonUtils.toJsonArray((String[]) value));
                    continue;
                }
                json.put(key, value);
            } catch (Exception e) {
                Logger2.printStackTrace(e);
            }
        }
        return json;
    }

    public static String mapToJsonString(Map<String, String> params) {
        // A null or empty map yields "" rather than "{}".
        if (params != null && params.size() > 0) {
            try {
                JSONObject json = new JSONObject(params);
                return json.toString();
            } catch (Exception ex) {
                Logger2.printStackTrace(ex);
            }
        }
        return "";
    }

    public static JSONArray toJsonArray(String[] value) {
        JSONArray rvPacketJsonArray = new JSONArray();
        if (value == null) {
            return rvPacketJsonArray;
        }
        for (String str : value) {
            rvPacketJsonArray.put(str);
        }
        return rvPacketJsonArray;
    }

    public static int[] toIntArray(JSONArray jsonArray) {
        if (jsonArray != null) {
            int len = jsonArray.length();
            int[] intArray = new int[len];
            for (int i = 0; i < len; i++) {
                // optInt gives 0 for a missing or non-numeric element and coerces numeric strings,
                // so ["3","x"] becomes {3, 0}.
                int val = jsonArray.optInt(i);
                intArray[i] = val;
            }
            return intArray;
        }
        // A null array gives a zero-length result, never null.
        return new int[0];
    }

    public static int[] optIntArray(JSONObject json, String key) {
        // A missing key or non-array value makes optJSONArray return null, hence an empty int
        // array.
        JSONArray jsonArray = json.optJSONArray(key);
        return toIntArray(jsonArray);
    }

    public static JSONObject parseJson(String data) {
        JSONObject json;
        try {
            // Any parse failure yields a new empty JSONObject rather than an exception.
            json = new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
            json = new JSONObject();
        }
        return json;
    }
}
