package com.tencent.qqliveaudiobox.voice.vendor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the car vendor's voice commands: one command a key with its capability and phrases, and
 * the page's command list as the JSON text the vendor proxy takes.
 */
public class VoiceVendorUtils {

    public static JSONObject createCommand(String id, String capability, String[] keywords) {
        JSONObject command = new JSONObject();
        try {
            command.put("id", id);
            command.put("capability", capability);
            command.put("keywords", new JSONArray(keywords));
        } catch (JSONException e) {
            return command;
        }
        return command;
    }

    public static String buildCommandList(JSONArray commands) {
        return commands.toString();
    }
}
