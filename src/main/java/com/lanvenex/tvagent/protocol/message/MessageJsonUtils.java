/*
 * Converts an org.json object tree into plain Java values: objects become HashMaps, arrays become
 * String arrays, and other values are stored unchanged. Values nested inside arrays are reduced to
 * their string form, so structure below an array survives only as text.
 */
package com.lanvenex.tvagent.protocol.message;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageJsonUtils {
    /**
     * Example: ["x", 1, ["a","b"]] yields "x", "1" and "[a, b]", since a nested list or map is
     * turned into text by string concatenation.
     */
    private static List<String> toStringList(JSONArray array) throws JSONException {
        final List<String> tempList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object object = array.get(i);

            if (object instanceof JSONArray) {
                object = toStringList((JSONArray) object);
            } else if (object instanceof JSONObject) {
                object = jsonToMap((JSONObject) object);
            }

            tempList.add("" + object);
        }

        return tempList;
    }

    /**
     * Parse JSONObject to Map
     */
    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();

        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);

            // Keys equal to an entry of ignoreKeys are left out of the result.
            boolean ignore = false;
            final String[] ignoreKeys = {""};
            for (String i : ignoreKeys) {
                if (TextUtils.equals(key, i)) {
                    ignore = true;
                    break;
                }
            }

            //忽略指定的key
            if (!ignore) {
                if (value instanceof JSONArray) {
                    final List<String> values = toStringList((JSONArray) value);
                    // The list is copied into a String[] so array values in the map are arrays,
                    // not lists.
                    final String[] tempArr = new String[values.size()];
                    for (int i = 0; i < values.size(); i++) {
                        tempArr[i] = values.get(i);
                    }

                    map.put(key, tempArr);

                } else if (value instanceof JSONObject) {
                    map.put(key, jsonToMap((JSONObject) value));
                } else {
                    map.put(key, value);
                }
            }
        }

        return map;
    }
}
