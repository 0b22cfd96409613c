/*
 * Copies the short_video_portrait_max_def string from the device-ability JSON unchanged into the
 * value of the same name and logs it. A missing field stores an empty string, which callers must
 * treat as no value.
 */
package com.tencent.smartscreen.video.config.device.ability.deviceitem;

import com.tencent.qqlivetv.base.config.device.ability.DeviceAbility;
import com.tencent.qqlivetv.base.log.KTLog;

import org.json.JSONObject;

/**
 * 点播-竖屏短剧分辨率配置
 */
public class ShortVideoMaxDefItem extends DeviceAbility {
    @Override
    public void parseJson(JSONObject dataJson) {
        String shortVideoMaxDef = dataJson.optString("short_video_portrait_max_def");
        setValue("short_video_portrait_max_def", shortVideoMaxDef);
        KTLog.i("DeviceBaseItem", "### short_video_portrait_max_def:" + shortVideoMaxDef);
    }
}
