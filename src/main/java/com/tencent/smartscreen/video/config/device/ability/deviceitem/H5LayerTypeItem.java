/*
 * Copies the h5_layer_type string from the device-ability JSON into the value of the same name.
 * optString stores an empty string rather than null when the field is missing.
 */
package com.tencent.smartscreen.video.config.device.ability.deviceitem;

import com.tencent.qqlivetv.base.config.device.ability.DeviceAbility;

import org.json.JSONObject;

/**
 * 硬件能力配置 - H5渲染模式
 */
public class H5LayerTypeItem extends DeviceAbility {
    @Override
    public void parseJson(JSONObject dataJson) {
        setValue("h5_layer_type", dataJson.optString("h5_layer_type"));
    }
}
