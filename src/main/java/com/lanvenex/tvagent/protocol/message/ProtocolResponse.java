/*
 * Models a protocol reply as a head (id, cmd, code, msg) and a JSON body. It is built either from
 * a request, copying its id and cmd with code 0, or by parsing a JSON string. Typed getters read
 * the body, chained put methods fill it, and toString serializes head and body together.
 */
package com.lanvenex.tvagent.protocol.message;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolResponse {
    public ResponseHead head;
    public JSONObject body;

    public ProtocolResponse() {
        head = new ResponseHead();
        body = new JSONObject();
    }

    public ProtocolResponse(ProtocolMessage reqMsg) {
        head = new ResponseHead();
        // Copying id and cmd ties this reply to the request it answers; reqMsg and its head must
        // be non-null.
        head.cmd = reqMsg.head.cmd;
        head.id = reqMsg.head.id;
        head.code = 0;
        head.msg = "succ";
        body = new JSONObject();
    }

    /**
     * Never returns null: empty or malformed input yields default head values and an empty body,
     * and a message without a head object keeps those defaults.
     */
    public static ProtocolResponse parse(String msg) {
        ProtocolResponse result = new ProtocolResponse();
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                JSONObject headObj = jsonObject.optJSONObject("head");
                if (headObj != null) {
                    // Missing keys fall back to optString's "" and optInt's 0.
                    result.head.cmd = headObj.optString("cmd");
                    result.head.id = headObj.optString("id");
                    result.head.code = headObj.optInt("code");
                    result.head.msg = headObj.optString("msg");
                }
                // body stays empty when the message has no "body" object.
                JSONObject bodyObj = jsonObject.optJSONObject("body");
                if (bodyObj != null) {
                    result.body = bodyObj;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean getBoolean(String key, boolean def) {
        // def is used only when the key is absent; a present value that can't be read as a boolean
        // gives false.
        return body.has(key) ? body.optBoolean(key) : def;
    }

    public int getInt(String key, int def) {
        // Likewise, a present but non-numeric value gives 0, not def.
        return body.has(key) ? body.optInt(key) : def;
    }

    public String getString(String key) {
        // An absent key gives null; present values come back in string form.
        return body.has(key) ? body.optString(key) : null;
    }

    /**
     * Each put method returns this for chaining and prints a JSONException instead of throwing it.
     */
    public ProtocolResponse putInt(String key, int value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ProtocolResponse put(String key, Object value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ProtocolResponse putBoolean(String key, boolean value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();

        String result = "{}";

        try {
            jsonObject.put("body", body);
            JSONObject headObject = new JSONObject();
            if (head != null) {
                headObject.put("id", head.id);
                headObject.put("cmd", head.cmd);
                headObject.put("code", head.code);
                // msg has no initializer in ResponseHead, so an unset msg is left out of the
                // serialized head.
                headObject.put("msg", head.msg);
            }
            jsonObject.put("head", headObject);
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static class ResponseHead {
        /**
         * 请求唯一id
         */
        public String id = "";
        public String cmd = "";
        /**
         * 默认0
         */
        public int code;
        public String msg;
    }
}
