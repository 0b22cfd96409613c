/*
 * Holds the latest session id and data in static fields. updateSession copies them and the
 * no-wakeup flag from a response, or resets both to empty strings when there is none. fillSession
 * writes them into outgoing JSON.
 */
package com.lanvenex.tvagent.protocol;

import com.lanvenex.tvagent.voice.nonwakeup.NonWakeupManager;

import com.lanvenex.tvagent.voice.model.v1.VoiceResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话信息
 */
public class SessionHolder {

    private static String sessionId;
    private static String sessionData;

    public static void fillSession(JSONObject json) {
        if (json != null) {
            try {
                // org.json removes a key that is put with a null value, so while the fields are
                // null these keys are left out rather than sent as null.
                json.put("session_id", sessionId);
                json.put("session_data", sessionData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void updateSession(VoiceResponse response) {
        if (response != null && response.session != null) {
            sessionId = response.session.sessionId;
            sessionData = response.session.sessionData;
            NonWakeupManager.getInstance().setEnabled(response.session.noWakeup);
        } else {
            sessionId = "";
            sessionData = "";
        }
    }
}
