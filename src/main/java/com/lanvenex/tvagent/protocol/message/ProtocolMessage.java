/*
 * Represents an outgoing protocol message as a head plus a JSON body and serializes both into one
 * {"head":…,"body":…} JSON string.
 */
package com.lanvenex.tvagent.protocol.message;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolMessage {
    public MessageHead head;
    public JSONObject body;

    public ProtocolMessage() {
        head = new MessageHead();
        body = new JSONObject();
    }

    public static ProtocolMessage create(String id, String cmd) {
        ProtocolMessage msg = new ProtocolMessage();
        // A null or empty id keeps the random UUID the MessageHead constructor assigned.
        if (!TextUtils.isEmpty(id)) {
            msg.head.id = id;
        }
        msg.head.cmd = cmd;
        return msg;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();

        String result = "{}";

        try {
            jsonObject.put("body", body);
            JSONObject headObject = new JSONObject();
            if (head != null) {
                // A null field, such as an unset from, is left out, because JSONObject.put with a
                // null value removes the key.
                headObject.put("cmd", head.cmd);
                headObject.put("id", head.id);
                headObject.put("from", head.from);
            }
            jsonObject.put("head", headObject);
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
