/*
 * Reads the int webkeyFlag and stores it as its String form under the same key, so readers must
 * fetch text rather than an int. A missing field becomes "0".
 */
package com.tencent.smartscreen.video.config.device.ability.deviceitem;

import com.tencent.qqlivetv.base.config.device.ability.DeviceAbility;
import com.tencent.qqlivetv.base.log.KTLog;

import org.json.JSONObject;

/**
 * webkeyFlag 配置
 */
public class WebKeyFlagItem extends DeviceAbility {
    @Override
    public void parseJson(JSONObject dataJson) {
        int flag = dataJson.optInt("webkeyFlag");
        setValue("webkeyFlag", String.valueOf(flag));
        KTLog.i("DeviceBaseItem", "### webKeyFlag:" + flag);
    }
}
