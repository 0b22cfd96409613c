/*
 * Turns the p2p_sdk_memory field, which holds a nested JSON string, into a single int limit for
 * this device. The limit is picked by bucketing the total memory reported by DeviceUtil against
 * three thresholds, then stored and logged.
 */
package com.tencent.smartscreen.video.config.device.ability.deviceitem;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.config.device.ability.DeviceAbility;
import com.tencent.qqlivetv.base.device.DeviceUtil;
import com.tencent.qqlivetv.base.log.KTLog;

import org.json.JSONObject;

/**
 * P2P内存配置
 */
public class P2pMemoryItem extends DeviceAbility {
    @Override
    public void parseJson(JSONObject dataJson) {
        try {
            // -1 is stored when p2p_sdk_memory is empty. A bucket key missing from the nested JSON
            // gives 0 through optInt.
            int maxP2pMemory = -1;
            String jsonString = dataJson.optString("p2p_sdk_memory");
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject p2pConfig = new JSONObject(jsonString);
                long meminfo = DeviceUtil.getTotalMemory();
                // Example: a total of 600 * 1024 (614400) fails the first test (< 512000) and
                // passes the second (< 716800), so device_768M is read.
                if (meminfo < 500L * 1024) {
                    maxP2pMemory = p2pConfig.optInt("device_512M");
                } else if (meminfo < 700L * 1024) {
                    maxP2pMemory = p2pConfig.optInt("device_768M");
                } else if (meminfo < 1024L * 1024) {
                    maxP2pMemory = p2pConfig.optInt("device_1G");
                } else {
                    maxP2pMemory = p2pConfig.optInt("device_above_1G");
                }
            }
            setValue("p2p_sdk_memory", maxP2pMemory);
            KTLog.i("DeviceBaseItem", "### DeviceP2PMemoryConfig maxP2pMemory:" + maxP2pMemory);
        } catch (Exception e) {
            KTLog.e("DeviceBaseItem", "DeviceP2pMemoryConfig Exception:" + e.toString());
        }
    }
}
