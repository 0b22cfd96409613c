/*
 * Reads is_support_4k_corp from the device-ability JSON and stores it as is_support_hevc. When the
 * server sends -1, it falls back to probing hardware HEVC decoding on the device. The probe result
 * is cached under is_support_4k_hw in DeviceFunctionManager storage, so the decoder query runs
 * only while that cache is still -1. A positive result also writes is_support_hevc = 1 to the same
 * storage.
 */
package com.tencent.smartscreen.video.config.device.ability.deviceitem;

import android.os.Build;

import com.tencent.qqlivetv.base.av.HWDecUtils;
import com.tencent.qqlivetv.base.config.device.ability.DeviceAbility;
import com.tencent.qqlivetv.base.config.device.ability.DeviceFunctionManager;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.config.item.PlayCommonConfig;

import org.json.JSONObject;

/**
 * 硬件能力配置 - HEVC能力
 * is_support_4k_corp 为 -1 时由客户端检测硬解能力
 */
public class HevcSupportItem extends DeviceAbility {
    @Override
    public void parseJson(JSONObject dataJson) {
        int isSupport = dataJson.optInt("is_support_4k_corp");
        setValue("is_support_hevc", isSupport);
        KTLog.i("DeviceBaseItem", "### support hevc:" + isSupport);
        // Only the value -1 triggers local detection. A missing field reads as 0 through optInt
        // and is taken as the server's final answer.
        if (-1 == isSupport) {
            checkHevcHwSupport();
        }
    }

    private static void checkHevcHwSupport() {
        // Below Android 6.0 (API 23) nothing is probed and storage is left untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        PlayCommonConfig cfg = PlayCommonConfig.getData();
        // A null PlayCommonConfig does not block detection; only a loaded config with isUseHwHevc
        // set to false does.
        if (cfg != null && !cfg.isUseHwHevc) {
            KTLog.i("DeviceBaseItem", "### isUseHwHevc: false");
            return;
        }
        int isSupportHevcHW = DeviceFunctionManager.getInstance().getStorage()
                .getInt("is_support_4k_hw", -1);
        KTLog.i("DeviceBaseItem", "### local isSupportHevcHW:" + isSupportHevcHW);
        // A cached 1 marks HEVC as supported without querying the decoder again. A cached 0
        // matches neither branch, so storage is left unchanged.
        if (1 == isSupportHevcHW) {
            DeviceFunctionManager.getInstance().getStorage()
                    .writeInt("is_support_hevc", 1);
        } else if (-1 == isSupportHevcHW) {
            // The callback writes is_support_4k_hw in both outcomes so the next parse hits the
            // cache. It writes is_support_hevc only when the decoder reports support.
            HWDecUtils.requestHevcSupport(isSupport -> {
                KTLog.i("DeviceBaseItem", "### check isSupportHevcHW:" + isSupport);
                if (isSupport) {
                    DeviceFunctionManager.getInstance().getStorage()
                            .writeInt("is_support_4k_hw", 1);
                    DeviceFunctionManager.getInstance().getStorage()
                            .writeInt("is_support_hevc", 1);
                } else {
                    DeviceFunctionManager.getInstance().getStorage()
                            .writeInt("is_support_4k_hw", 0);
                }
            });
        }
    }
}
