/*
 * Describes where a message goes: a numeric type plus an optional device and group, turned into
 * JSON for MsgReq. toString re-parses the device's and group's own JSON output so they nest as
 * objects rather than quoted strings.
 */
package com.tencent.smartscreen.video.push.wss.entity;

import androidx.annotation.Keep;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class Dest implements Serializable {
    public int type = 0;
    public Device device = null;
    public Group group = null;

    @Override
    public String toString() {
        JSONObject root = new JSONObject();
        try {
            root.put("type", type);
            // A null group or device is written as an empty object {} instead of leaving the key
            // out.
            if (group != null) {
                root.put("group", new JSONObject(group.toString()));
            } else {
                root.put("group", new JSONObject());
            }
            if (device != null) {
                root.put("device", new JSONObject(device.toString()));
            } else {
                root.put("device", new JSONObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }
}
