/*
 * Converts between org.json objects, Gson-mapped beans and JSON strings. Parsing goes through
 * text: a JSONObject is printed with toString and read back by a per-thread Gson, and the array
 * helpers call fromJsonObject element by element. Lists are serialized with the same Gson, while
 * maps go through JSONObject, with String[] values turned into a JSONArray. Most helpers return
 * null for null or empty input; mapToJsonObject and stringArrayToJsonArray return empty containers
 * instead.
 */
package com.tencent.qqlivetv.base.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.tencent.qqlivetv.base.log.KTLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON相关工具类
 */
public class JsonUtils {

    /**
     * 将JSONObject 按照Bean类来提供解析的方法
     */
    public static <T> T fromJsonObject(JSONObject jsonObject, Class<T> classOfT) {
        if (jsonObject == null || classOfT == null) {
            return null;
        }
        // Gson's own parse errors are not caught here, so a mismatch between the JSON and classOfT
        // propagates to the caller.
        return getGson().fromJson(jsonObject.toString(), classOfT);
    }

    public static Gson getGson() {
        return gsonHolder.get();
    }

    /**
     * ThreadLocal gives each thread its own Gson, created on that thread's first getGson call.
     */
    private static final ThreadLocal<Gson> gsonHolder = new ThreadLocal<Gson>() {
        protected Gson initialValue() {
            return new Gson();
        }
    };

    public static <T> List<T> fromJsonArray(JSONArray array, Class<T> classOfT) {
        // A null or zero-length array returns null, not an empty list.
        if (array != null && array.length() > 0) {
            List<T> result = new ArrayList<>();
            try {
                for (int i = 0; i < array.length(); i++) {
                    T t = fromJsonObject(array.getJSONObject(i), classOfT);
                    result.add(t);
                }
            } catch (JSONException e) {
                KTLog.printStackTrace(e);
            }
            return result;
        }
        return null;
    }

    public static <T> List<T> fromJsonArrayString(String str, Class<T> classOfT) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            // Text that is invalid or is not a JSON array is logged and yields null.
            JSONArray array = new JSONArray(str);
            return fromJsonArray(array, classOfT);
        } catch (JSONException e) {
            KTLog.printStackTrace(e);
        }
        return null;
    }

    public static <T> String listToJsonString(List<T> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // Elements are joined with commas, so two beans A and B give "[A,B]". Gson writes a null
        // element as "null".
        for (int i = 0; i < list.size(); i++) {
            String json = getGson().toJson(list.get(i));
            if (i != list.size() - 1) {
                sb.append(json);
                sb.append(",");
            } else {
                sb.append(json);
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public static <T> JsonArray listToJsonArray(List<T> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }

        TypeToken<?> token = new GenericListToken<T>();
        return getGson().toJsonTree(list, token.getType()).getAsJsonArray();
    }

    public static Map<String, String> parseStringMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            String key;
            JSONObject jsonObject = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                key = iterator.next();
                // Only string values are kept. For example, {"a":"x","b":1,"c":null} gives {a=x},
                // because numbers, nested objects and JSONObject.NULL all fail the instanceof
                // check.
                Object value = jsonObject.opt(key);
                if (value instanceof String) {
                    map.put(key, (String) value);
                }
            }
            return map;
        } catch (JSONException e) {
            KTLog.printStackTrace(e);
        }
        return null;
    }

    public static JSONObject mapToJsonObject(Map<?, ?> params) {
        JSONObject jsonObject = new JSONObject();
        if (params == null) {
            return jsonObject;
        }

        Set<?> entries = params.entrySet();
        for (Object entry1 : entries) {
            Map.Entry entry = (Map.Entry) entry1;
            try {
                // A non-String key throws ClassCastException, which the catch below absorbs, so
                // only that entry is skipped and the remaining entries are still added.
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                if (value instanceof String[]) {
                    jsonObject.put(key, stringArrayToJsonArray((String[]) value));
                } else {
                    // org.json's put removes the key when the value is null, so null map values
                    // produce no field.
                    jsonObject.put(key, value);
                }
            } catch (Exception e) {
                KTLog.printStackTrace(e);
            }
        }
        return jsonObject;
    }

    public static <T, J> String mapToJsonString(Map<T, J> map) {
        // A null or empty map returns null here, whereas mapToJsonObject would give "{}".
        if (map == null || map.size() <= 0) {
            return null;
        }
        JSONObject json = mapToJsonObject(map);
        return json.toString();
    }

    public static JSONArray stringArrayToJsonArray(String[] array) {
        JSONArray jsonArray = new JSONArray();
        if (array == null) {
            return jsonArray;
        }
        for (String str : array) {
            jsonArray.put(str);
        }
        return jsonArray;
    }

    private static class GenericListToken<T> extends TypeToken<T> {
    }
}
