/*
 * Builds a heartbeat message listing devices; the type is fixed, and the devices list must be set
 * by the caller.
 */
package com.tencent.smartscreen.video.push.wss.request;

import androidx.annotation.Keep;

import com.tencent.smartscreen.video.push.wss.entity.Device;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class HeartbeatReq {
    public String type;
    public List<Device> devices;

    public HeartbeatReq() {
        this.type = "heartbeat";
    }

    @Override
    public String toString() {
        JSONObject root = new JSONObject();
        try {
            root.put("type", type);
            JSONArray deviceArr = new JSONArray();

            // devices starts null, which is sent as an empty array; each device's JSON is
            // re-parsed so it nests as an object.
            if (devices != null) {
                for (Device device : devices) {
                    deviceArr.put(new JSONObject(device.toString()));
                }
            }
            root.put("devices", deviceArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }
}
