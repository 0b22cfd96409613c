// Stand-in for the AdCore SDK's device info (outside code, not served): the app and SDK facts the
// debug panel shows; hardware identifiers (IMEI, MAC, IP) are not read.
package com.tencent.adcore.utility;

import android.os.Build;

public class AdDeviceInfo {

    public static String getOpenUdid() {
        return DeviceUtils.getOpenUdid();
    }

    public static String getDevId() {
        return DeviceUtils.getDeviceId();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getImei() {
        return "";
    }

    public static String getMac() {
        return "";
    }

    public static String getIp() {
        return "";
    }

    public static String getAppName() {
        return DeviceUtils.getAppName();
    }

    public static String getSdkVersion() {
        return AdCoreSetting.SDK_VERSION;
    }
}
