package com.huawei.hms.videokit.hdrability.ability;

import android.util.Log;

/**
 * 获取 HDR 类型
 */
public final class HdrAbility {

    /**
     * 获取 HDR 类型
     *
     * @return 设备支持的 HDR 类型。String 类型
     */
    public static String getSupportedHdrType() {
        // Logs each call, then returns the lookup's value unchanged.
        Log.i("HdrAbility", "getSupportedHdrType");
        return com.huawei.hms.videokit.hdrability.util.a.a().e();
    }
}
