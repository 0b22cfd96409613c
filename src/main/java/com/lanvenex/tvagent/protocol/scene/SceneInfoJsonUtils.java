/*
 * Writes scene data into a voice request's root JSON under three sections: name lists under
 * _commands_v2, common info under _comminfo and IoT entries under _iot_info_list. Each put method
 * returns early on null or empty input, reuses a section already holding the right JSON type and
 * otherwise creates it, so several injectors can write into one request. migrateCommands converts
 * the older _commands layout into _commands_v2.
 */
package com.lanvenex.tvagent.protocol.scene;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.JsonUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneInfoJsonUtils {
    /**
     * Each entry becomes {"name_list": [...]} under its domain key, replacing any earlier entry
     * with the same key; a failing entry is logged and the rest continue.
     */
    private static void putSceneNameLists(JSONObject commandsObj, Map<String, String[]> nameListMap) {
        for (Map.Entry<String, String[]> entry : nameListMap.entrySet()) {
            final String commandDomain = entry.getKey();
            final String[] commandNameList = entry.getValue();
            try {
                final JSONObject commandObj = new JSONObject();
                commandObj.put("name_list", JsonUtils.toJsonArray(commandNameList));
                commandsObj.put(commandDomain, commandObj);
            } catch (JSONException e) {
                Logger2.printStackTrace(e);
            }
        }
    }

    /**
     * Move the name lists of _commands into _commands_v2 and remove _commands
     *
     * @param resObj Root of response object
     */
    public static void migrateCommands(final JSONObject resObj) {
        if (resObj == null) {
            return;
        }

        final JSONObject commandsObj = resObj.optJSONObject("_commands");
        if (commandsObj != null) {
            // Example: {"_commands":{"a":["x"]}} becomes
            // {"_commands_v2":{"a":{"name_list":["x"]}}}; keys already in _commands_v2 are
            // replaced.
            Iterator<String> it = commandsObj.keys();
            JSONObject keysNameList = resObj.optJSONObject("_commands_v2");
            if (keysNameList == null) {
                try {
                    keysNameList = new JSONObject();
                    resObj.put("_commands_v2", keysNameList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            while (it.hasNext()) {
                final String key = it.next();
                final JSONArray names = commandsObj.optJSONArray(key);
                // Values that aren't arrays are dropped, and _commands is still removed below.
                if (names != null) {
                    try {
                        final JSONObject keyObj = new JSONObject();
                        keyObj.put("name_list", names);
                        keysNameList.put(key, keyObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            resObj.remove("_commands");
        }
    }

    public static void putSceneNameListsV2(JSONObject jsonObject, Map<String, String[]> map) {
        if (jsonObject == null || map == null || map.size() == 0) {
            return;
        }
        JSONObject commandsObj = jsonObject.optJSONObject("_commands_v2");
        // optJSONObject also returns null when the key holds a non-object, so such a value is
        // replaced by a new object.
        if (commandsObj == null) {
            try {
                commandsObj = new JSONObject();
                jsonObject.put("_commands_v2", commandsObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        putSceneNameLists(commandsObj, map);

    }

    public static void putCommonInfo(JSONObject jsonObject, Map<String, String> mapData) {
        if (jsonObject == null || mapData == null || mapData.size() == 0) {
            return;
        }
        JSONObject comminfoObj = jsonObject.optJSONObject("_comminfo");
        if (comminfoObj == null) {
            try {
                comminfoObj = new JSONObject();
                jsonObject.put("_comminfo", comminfoObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Merges into any _comminfo already present, so common info from several injectors ends up
        // in one object.
        JsonUtils.putAllToJson(comminfoObj, mapData);
    }

    public static void putIotInfoList(JSONObject jsonObject, List<JSONObject> listData) {
        if (jsonObject == null || listData == null || listData.size() == 0) {
            return;
        }
        JSONArray comminfoObj = jsonObject.optJSONArray("_iot_info_list");
        if (comminfoObj == null) {
            try {
                comminfoObj = new JSONArray();
                jsonObject.put("_iot_info_list", comminfoObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Entries are appended, so lists from several injectors accumulate in call order.
        for (JSONObject iot : listData) {
            comminfoObj.put(iot);
        }
    }
}
