/*
 * Reads is_support_hdcp as an int and stores it as its String form ("0" or "1"). This differs from
 * the sibling items that store ints, so readers must fetch it as text. A missing field becomes
 * "0".
 */
package com.tencent.smartscreen.video.config.device.ability.deviceitem;

import com.tencent.qqlivetv.base.config.device.ability.DeviceAbility;
import com.tencent.qqlivetv.base.log.KTLog;

import org.json.JSONObject;

/**
 * 是否支持Hdcp保护 0不支持，1支持
 */
public class HdcpSupportItem extends DeviceAbility {
    @Override
    public void parseJson(JSONObject dataJson) {
        int isSupport = dataJson.optInt("is_support_hdcp");
        setValue("is_support_hdcp", String.valueOf(isSupport));
        KTLog.i("DeviceBaseItem", "### is_support_hdcp:" + isSupport);
    }
}
