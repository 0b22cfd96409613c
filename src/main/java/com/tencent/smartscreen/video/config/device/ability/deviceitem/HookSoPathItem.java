/*
 * Copies the hook_all_sopath string from the device-ability JSON unchanged into the value of the
 * same name; a missing field gives an empty string.
 */
package com.tencent.smartscreen.video.config.device.ability.deviceitem;

import com.tencent.qqlivetv.base.config.device.ability.DeviceAbility;

import org.json.JSONObject;

/**
 * 功能配置解析
 */
public class HookSoPathItem extends DeviceAbility {
    @Override
    public void parseJson(JSONObject dataJson) {
        setValue("hook_all_sopath", dataJson.optString("hook_all_sopath"));
    }
}
