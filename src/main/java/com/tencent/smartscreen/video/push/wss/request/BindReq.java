/*
 * Builds the bind request for one category, adding a category and a retry count to BaseReq. The
 * full constructor fills the device's qua by URL-decoding the TV's qua. For the "cast" category
 * only, it also adds an ssid tag made of the device serial and PushUtils.getDefaultValue joined by
 * "+". toString writes category, retry_count, type and the device JSON.
 */
package com.tencent.smartscreen.video.push.wss.request;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.smartscreen.video.push.PushUtils;
import com.tencent.smartscreen.video.push.data.TvInfo;
import com.tencent.smartscreen.video.push.data.UserInfo;
import com.tencent.smartscreen.video.push.wss.entity.DeviceTag;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class BindReq extends BaseReq {
    public String category;
    public int retryCount;

    /**
     * Shorter form that passes an empty uuid.
     */
    public BindReq(String category, UserInfo userInfo, TvInfo tvInfo, int retryCount) {
        this(category, userInfo, tvInfo, "", retryCount);
    }

    @Override
    public String toString() {
        JSONObject root = new JSONObject();
        try {
            root.put("category", category);
            root.put("retry_count", retryCount);
            root.put("type", type);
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

    public BindReq(String category, UserInfo userInfo, TvInfo tvInfo, String uuid, int retryCount) {
        super("bind", userInfo, tvInfo, uuid);
        this.category = category;
        // guid here holds the device serial, not tvInfo.guid, and it is only fetched when tvInfo
        // is non-null.
        String guid = null;
        if (tvInfo != null) {
            try {
                // qua is stored URL-decoded; for example "QV%3D1" becomes "QV=1".
                device.qua = URLDecoder.decode(tvInfo.qua, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (type.equals("bind")) {
                guid = PushUtils.getDeviceSerial();
            } else {
                guid = PushUtils.getDeviceSerial();
            }
        }
        this.retryCount = retryCount;
        if (TextUtils.equals("cast", category)) {// cast渠道的bind需增加ssid
            // Missing parts become empty strings so the value never contains "null"; for example,
            // serial "SN1" with no default value gives "SN1+".
            if (TextUtils.isEmpty(guid)) {
                guid = "";
            }
            String default_value = PushUtils.getDefaultValue();
            if (TextUtils.isEmpty(default_value)) {
                default_value = "";
            }
            DeviceTag tag = new DeviceTag();
            tag.type = "ssid";
            tag.value = guid + "+" + default_value;
            ArrayList<DeviceTag> tags = new ArrayList<>();
            tags.add(tag);
            // This replaces any tags the device already had; other categories leave tags null,
            // which is sent as [].
            device.tags = tags;
        }
    }
}
