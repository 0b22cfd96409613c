/*
 * Holds one process-wide audio capability value and turns it into a request cookie string; each
 * update overwrites the previous value.
 */
package com.tencent.qqlivetv.base.config.device;

import com.tencent.qqlivetv.base.log.KTLog;

/**
 * 主要用于设置请求交换时的 Cookie
 */
public class DeviceAvCapCookies {
    private static final String T = "DeviceAvCapCookies";

    private static int deviceSpAudio = 0;

    public static String buildCookie() {
        // Zero is the unset state, so no cookie is built; a value of 2 yields "dv_spaudio=2".
        if (deviceSpAudio == 0) {
            return null;
        }
        return "dv_spaudio=" + deviceSpAudio;
    }

    public static void updateDeviceSpAudio(int deviceSpAudio) {
        KTLog.i(T, "update; deviceSpAudio = [" + deviceSpAudio + "]");
        DeviceAvCapCookies.deviceSpAudio = deviceSpAudio;
    }
}
