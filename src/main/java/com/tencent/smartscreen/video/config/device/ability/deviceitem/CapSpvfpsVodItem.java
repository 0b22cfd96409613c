/*
 * Reads the integer cap_spvfps_vod from the device-ability JSON, stores it under the same name
 * through setValue and logs it. optInt yields 0 when the field is absent or not numeric, so a
 * missing flag is stored as 0.
 */
package com.tencent.smartscreen.video.config.device.ability.deviceitem;

import com.tencent.qqlivetv.base.config.device.ability.DeviceAbility;
import com.tencent.qqlivetv.base.log.KTLog;

import org.json.JSONObject;

/**
 * 超高帧率配置
 * cap_spvfps_vod: 1/0  1开启端上超高帧率VOD渲染能力，0关闭；
 */
public class CapSpvfpsVodItem extends DeviceAbility {
    @Override
    public void parseJson(JSONObject dataJson) {
        int cpa = dataJson.optInt("cap_spvfps_vod");
        setValue("cap_spvfps_vod", cpa);
        KTLog.i("DeviceBaseItem", "### cap_spvfps_vod:" + cpa);
    }
}
