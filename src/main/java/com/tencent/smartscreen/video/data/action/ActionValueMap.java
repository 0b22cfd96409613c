/*
 * Maps string keys to ActionValue entries, forming a tree of typed values together with
 * ActionValueList. parseToMap builds that tree from JSON in which each member carries a
 * "value_type" number and a "value", recursing through parseToValue for nested maps and arrays.
 * Typed put overloads wrap plain values, and typed getters unwrap them, giving 0, false or null
 * for a missing key. getString also URL-decodes the text.
 */
package com.tencent.smartscreen.video.data.action;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionValueMap implements Serializable {
    private static final String TAG = "ActionValueMap";

    private final Map<String, ActionValue> values;

    public ActionValueMap() {
        this.values = new HashMap<>();
    }

    /**
     * Copies the key mapping, so later puts or removes don't affect the other map, but the
     * ActionValue objects themselves are shared.
     */
    public ActionValueMap(ActionValueMap other) {
        this.values = new HashMap<>(other.values);
    }

    public void put(String key, long value) {
        this.put(key, new ActionValue(value));
    }

    public void put(String key, int value) {
        this.put(key, new ActionValue(value));
    }

    public void put(String key, double value) {
        this.put(key, new ActionValue(value));
    }

    public void put(String key, boolean value) {
        this.put(key, new ActionValue(value));
    }

    public void put(String key, String value) {
        this.put(key, new ActionValue(value));
    }

    public void put(String key, ActionValueMap value) {
        this.put(key, new ActionValue(value));
    }

    public void put(String key, ActionValueList value) {
        this.put(key, new ActionValue(value));
    }

    public void put(String key, ActionValue value) {
        values.put(key, value);
    }

    public ActionValue remove(String key) {
        return values.remove(key);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public boolean isEmpty() {
        return values == null || values.isEmpty();
    }

    /**
     * Returns null when the text is empty or not a JSON object. Each member must itself be an
     * object; members that aren't, or whose value_type yields no value, are skipped. For example
     * {"n":{"value_type":1,"value":5}} gives a map whose "n" entry is the integer 5.
     */
    public static ActionValueMap parseToMap(String jsonContent) {
        ActionValueMap map = null;
        JSONObject rootObj = toJson(jsonContent);
        if (rootObj != null) {
            map = new ActionValueMap();
            Iterator<String> it = rootObj.keys();
            while (it.hasNext()) {
                String key = it.next();
                JSONObject obj = rootObj.optJSONObject(key);
                ActionValue value = parseToValue(obj);
                if (value != null) {
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    /**
     * A parse error is logged and becomes a null result instead of propagating.
     */
    private static JSONObject toJson(String content) {
        JSONObject result = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                result = new JSONObject(content);
            } catch (Exception e) {
                KTLog.printStackTrace(e);
            }
        }
        return result;
    }

    private static ActionValue parseToValue(JSONObject obj) {
        ActionValue result = null;
        if (obj != null) {
            // A missing or non-numeric value_type reads as 0, the VT_NULL ordinal, which matches
            // no branch below, so the result is null.
            int valuetype = obj.optInt("value_type");
            if (valuetype == ActionValue.ValueType.VT_BOOL.ordinal()) {
                result = new ActionValue(obj.optBoolean("value"));
            } else if (valuetype == ActionValue.ValueType.VT_INT.ordinal()) {
                result = new ActionValue(obj.optInt("value"));
            } else if (valuetype == ActionValue.ValueType.VT_FLOAT.ordinal()) {
                result = new ActionValue(obj.optDouble("value"));
            } else if (valuetype == ActionValue.ValueType.VT_STRING.ordinal()) {
                result = new ActionValue(obj.optString("value"));
            } else if (valuetype == ActionValue.ValueType.VT_OBJECT.ordinal()) {
                // The nested value is taken as text and parsed again by parseToMap; if that text
                // is not a JSON object, the map inside the returned value is null.
                result = new ActionValue(parseToMap(obj.optString("value")));
            } else if (valuetype == ActionValue.ValueType.VT_ARRAY.ordinal()) {
                ActionValueList list = null;
                JSONArray arrayJson = obj.optJSONArray("value");
                if (arrayJson != null) {
                    list = new ActionValueList();
                    // Each element is parsed as its own typed object. Elements that yield no value
                    // are still added as null, keeping positions, unlike map members, which are
                    // dropped.
                    for (int i = 0; i < arrayJson.length(); i ++) {
                        ActionValue value = parseToValue(arrayJson.optJSONObject(i));
                        list.add(value);
                    }
                }
                // When "value" is not a JSON array, the list stays null, but a VT_ARRAY value is
                // still returned.
                result = new ActionValue(list);
            }
        }
        return result;
    }

    public ActionValue get(String key) {
        return  values.get(key);
    }

    /**
     * Typed getters read their field without checking valueType, so asking for the wrong kind
     * returns that field's default.
     */
    public boolean getBoolean(String key) {
        boolean result = false;
        ActionValue value = values.get(key);
        if (value != null) {
            result = value.booVal;
        }
        return result;
    }

    public double getFloat(String key) {
        double result = 0.0;
        ActionValue value = values.get(key);
        if (value != null) {
            result = value.floatVal;
        }
        return result;
    }

    public long getInt(String key) {
        long result = 0;
        ActionValue value = values.get(key);
        if (value != null) {
            result = value.intVal;
        }
        return result;
    }

    /**
     * utf-8解碼
     */
    public String getString(String key) {
        String result = null;
        ActionValue value = values.get(key);
        if (value != null) {
            result = value.strVal;
            try {
                // Decoding turns "%20" and "+" into spaces; if it throws, the exception is logged
                // and the raw string is returned.
                result = URLDecoder.decode(result, "utf-8");
            } catch (Exception e) {
                KTLog.printStackTrace(e);
            }
        }
        return result;
    }

    /**
     * 不進行URL解碼
     */
    public String getStringWithoutDecode(String key) {
        String result = null;
        ActionValue value = values.get(key);
        if (value != null) {
            result = value.strVal;
        }
        return result;
    }

    public ActionValueMap getMap(String key) {
        ActionValueMap result = null;
        ActionValue value = values.get(key);
        if (value != null) {
            result = value.objVal;
        }
        return result;
    }

    public ActionValueList getList(String key) {
        ActionValueList result = null;
        ActionValue value = values.get(key);
        if (value != null) {
            result = value.arrVal;
        }
        return result;
    }

    /**
     * Returns a fresh copy of the keys, in HashMap iteration order rather than insertion order.
     */
    public ArrayList<String> getKeyList() {
        ArrayList<String> list = new ArrayList<>();
        for (String key : values.keySet()) {
            list.add(key);
        }
        return list;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActionValueMap that = (ActionValueMap) o;

        return values.equals(that.values);
    }
}
