/*
 * Copies the play_extend_param string from the device-ability JSON into the value of the same name
 * without parsing it, and logs it. An absent field yields the empty string from optString.
 */
package com.tencent.smartscreen.video.config.device.ability.deviceitem;

import com.tencent.qqlivetv.base.config.device.ability.DeviceAbility;
import com.tencent.qqlivetv.base.log.KTLog;

import org.json.JSONObject;

/**
 * 终端协议对接-播放扩展参数
 */
public class PlayExtendParamItem extends DeviceAbility {

    @Override
    public void parseJson(JSONObject dataJson) {
        String playExtendParam = dataJson.optString("play_extend_param");
        setValue("play_extend_param", playExtendParam);
        KTLog.i("DeviceBaseItem", "### playExtendParam:" + playExtendParam);
    }
}
