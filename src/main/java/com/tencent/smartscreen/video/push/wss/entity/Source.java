/*
 * Wraps the device a message is sent from. toString nests that device's JSON, or {} when there is
 * none.
 */
package com.tencent.smartscreen.video.push.wss.entity;

import androidx.annotation.Keep;

import com.tencent.smartscreen.video.push.model.DeviceInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class Source implements Serializable {
    public Device device = null;

    @Override
    public String toString() {
        JSONObject root = new JSONObject();
        try {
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

    /**
     * Copies the device id into guid; with no device it does nothing. deviceInfo must not be null.
     */
    public void updateToDeviceInfo(DeviceInfo deviceInfo) {
        if (device != null) {
            deviceInfo.guid = device.id;
        }
    }
}
