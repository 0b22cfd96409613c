/*
 * Base request holding a type string and a newly built Device; toString writes {type, device}.
 */
package com.tencent.smartscreen.video.push.wss.request;

import com.tencent.smartscreen.video.push.data.TvInfo;
import com.tencent.smartscreen.video.push.data.UserInfo;
import com.tencent.smartscreen.video.push.wss.entity.Device;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseReq {
    public String type;
    public Device device;

    /**
     * Each request gets its own Device, but every Device shares the same NetInfo.
     */
    public BaseReq(String type, UserInfo data, TvInfo tv, String uuid) {
        this.type = type;
        this.device = new Device(data, tv, uuid);
    }

    @Override
    public String toString() {
        JSONObject root = new JSONObject();
        try {
            root.put("type", type);
            // A null device is written as an empty object.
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
