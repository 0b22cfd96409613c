/* Stand-in for the privacy-monitor SDK (qmethod pandoraex): each call goes straight through to the Android API it wraps. */
package com.tencent.qmethod.pandoraex.monitor;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfoMonitor {
    /** Settings.System, where the app writes its own keys. */
    public static String getString(ContentResolver resolver, String name) {
        return Settings.System.getString(resolver, name);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getNetworkOperator(TelephonyManager manager) {
        return manager.getNetworkOperator();
    }

    public static String getSubscriberId(TelephonyManager manager) {
        return manager.getSubscriberId();
    }
}
