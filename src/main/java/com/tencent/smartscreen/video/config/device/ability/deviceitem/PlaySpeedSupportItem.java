/*
 * Stores the int is_support_play_speed from the device-ability JSON under the same key and logs
 * it. optInt turns a missing or non-numeric field into 0.
 */
package com.tencent.smartscreen.video.config.device.ability.deviceitem;

import com.tencent.qqlivetv.base.config.device.ability.DeviceAbility;
import com.tencent.qqlivetv.base.log.KTLog;

import org.json.JSONObject;

/**
 * 播放器是否支持倍速
 */
public class PlaySpeedSupportItem extends DeviceAbility {
    @Override
    public void parseJson(JSONObject dataJson) {
        int isSupport = dataJson.optInt("is_support_play_speed");
        setValue("is_support_play_speed", isSupport);
        KTLog.i("DeviceBaseItem", "### is_support_play_speed:" + isSupport);
    }
}
