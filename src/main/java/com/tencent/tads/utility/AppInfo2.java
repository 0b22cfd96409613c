/*
 * App version, read once at class load, and a settable expiry string.
 */
package com.tencent.tads.utility;

import com.tencent.adcore.utility.DeviceUtils;

public class AppInfo2 {
    public static final String APP_VERSION = DeviceUtils.getAppVersion();
    public static String expireDate = "";
}
