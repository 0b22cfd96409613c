/*
 * Stores the int is_support_hevc_live from the device-ability JSON under the same key and logs it.
 * A missing field is read as 0 by optInt, which is neither of the 1 and -1 values the header
 * lists.
 */
package com.tencent.smartscreen.video.config.device.ability.deviceitem;

import com.tencent.qqlivetv.base.config.device.ability.DeviceAbility;
import com.tencent.qqlivetv.base.log.KTLog;

import org.json.JSONObject;

/**
 * 硬件能力配置 - hevc直播
 * is_support_hevc_live: 1/-1  1支持hevc直播
 */
public class HevcLiveSupportItem extends DeviceAbility {
    @Override
    public void parseJson(JSONObject dataJson) {
        int isSupport = dataJson.optInt("is_support_hevc_live");
        setValue("is_support_hevc_live", isSupport);
        KTLog.i("DeviceBaseItem", "### support live hevc:" + isSupport);
    }
}
