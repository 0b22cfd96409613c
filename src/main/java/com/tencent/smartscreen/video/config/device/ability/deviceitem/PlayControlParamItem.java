/*
 * Copies the play_control_param string from the device-ability JSON into the value of the same
 * name without parsing it, and logs it. An absent field yields the empty string from optString.
 */
package com.tencent.smartscreen.video.config.device.ability.deviceitem;

import com.tencent.qqlivetv.base.config.device.ability.DeviceAbility;
import com.tencent.qqlivetv.base.log.KTLog;

import org.json.JSONObject;

/**
 * 终端协议对接-播放控制类参数
 */
public class PlayControlParamItem extends DeviceAbility {

    @Override
    public void parseJson(JSONObject dataJson) {
        String playControlParam = dataJson.optString("play_control_param");
        setValue("play_control_param", playControlParam);
        KTLog.i("DeviceBaseItem", "### playControlParam:" + playControlParam);
    }
}
