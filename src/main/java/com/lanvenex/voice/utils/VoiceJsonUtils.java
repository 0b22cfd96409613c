/*
 * Builds JSON strings with org.json for voice requests. mapToJson copies a flat string map into a
 * JSON object, and buildQueryJson assembles a query object from the scene, page and qua strings,
 * optional action id and prompt arrays, an optional command map of string arrays and an optional
 * media object.
 */
package com.lanvenex.voice.utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceJsonUtils {

    /**
     * A null or empty map yields the text of an empty object, "{}".
     */
    public static String mapToJson(HashMap<String, String> hashMap) throws JSONException {
        JSONObject jObject = new JSONObject();
        if (hashMap != null && hashMap.size() > 0) {
            for (Map.Entry<String, String> entry :
                    hashMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                jObject.put(key, value);
            }
        }

        return jObject.toString();
    }
    /**
     * Array fields are added only when non-null, so an empty array still produces an empty JSON
     * array, while an empty command map leaves "_commands" out; for example commands {"open":
     * ["a", "b"]} become "_commands":{"open":["a","b"]}.
     */
    public static String buildQueryJson(String _scene, String _page, String _qua,
                                        HashMap<String, String[]> _commands,
                                        String[] _actionid_list, String[] _prompt,
                                        JSONObject mediaJsonObject) throws JSONException {

        JSONObject queryJson = new JSONObject();
        queryJson.put("_scene", _scene);
        queryJson.put("_page", _page);
        queryJson.put("_qua", _qua);
        //_actionid_list
        if (_actionid_list != null) {
            JSONArray actionidArray = new JSONArray();
            for (int i = 0; i < _actionid_list.length; i++) {
                String id = _actionid_list[i];
                actionidArray.put(id);
            }
            queryJson.put("_actionid_list", actionidArray);
        }
        //_prompt
        if (_prompt != null) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < _prompt.length; i++) {
                String prompt = _prompt[i];
                jsonArray.put(prompt);
            }
            queryJson.put("_prompt", jsonArray);
        }

        //_commands
        if (_commands != null && _commands.size() > 0) {
            JSONObject commandsJsonObject = new JSONObject();
            for (Map.Entry<String, String[]> entry : _commands.entrySet()) {
                String key = entry.getKey();
                String[] value = entry.getValue();
                JSONArray jsonArray = new JSONArray();
                // Each value array in the command map must be non-null, because its length is read
                // directly.
                for (int i = 0; i < value.length; i++) {
                    jsonArray.put(value[i]);
                }
                commandsJsonObject.put(key, jsonArray);
            }

            queryJson.put("_commands", commandsJsonObject);
        }

        if (mediaJsonObject != null) {
            // The media object is nested as a JSON object, not as an escaped string.
            queryJson.put("_media_info", mediaJsonObject);
        }

        return queryJson.toString();
    }
}
