/*
 * Reads is_support_real_4k_corp as an int but stores it under a different key, is_support_uhd, so
 * readers must use that name. A missing field is stored as 0.
 */
package com.tencent.smartscreen.video.config.device.ability.deviceitem;

import com.tencent.qqlivetv.base.config.device.ability.DeviceAbility;
import com.tencent.qqlivetv.base.log.KTLog;

import org.json.JSONObject;

/**
 * 硬件能力配置 - 4K播放能力
 * is_support_real_4k_corp: 0/1 0不支持 1支持
 */
public class Uhd4kSupportItem extends DeviceAbility {
    @Override
    public void parseJson(JSONObject dataJson) {
        int isSupport = dataJson.optInt("is_support_real_4k_corp");
        setValue("is_support_uhd", isSupport);
        KTLog.i("DeviceBaseItem", "### support 4k:" + isSupport);
    }
}
