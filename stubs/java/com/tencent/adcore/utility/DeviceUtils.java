// Stand-in for the AdCore SDK's device helpers (outside code, not served): device id and network
// state read from the Android context the SDK was started with.
package com.tencent.adcore.utility;

import android.net.wifi.WifiManager;
import android.net.wifi.WifiInfo;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.HashMap;

public class DeviceUtils {

    public static String getDeviceId() {
        Context ctx = AdCoreUtils.CONTEXT;
        if (ctx == null) {
            return "";
        }
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static boolean isNetworkAvailable() {
        Context ctx = AdCoreUtils.CONTEXT;
        if (ctx == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Offline (cached) CPM ads are not offered by this stand-in. */
    public static boolean isOfflineCpmEnabled() {
        return false;
    }

    public static String getAppName() {
        Context ctx = AdCoreUtils.CONTEXT;
        return ctx == null ? "" : String.valueOf(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));
    }

    public static String getAppVersion() {
        Context ctx = AdCoreUtils.CONTEXT;
        if (ctx == null) {
            return "";
        }
        try {
            String name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOpenUdid() {
        return getDeviceId();
    }

    /** The platform name the ad server takes. */
    public static String getPf() {
        return "aphone";
    }

    public static String getPlatform() {
        return "aphone";
    }

    public static String getSdkVersion() {
        return AdCoreSetting.SDK_VERSION;
    }

    /** "wifi", "4g" (LTE), "mobile" or "none". */
    public static String getNetTypeName(Context context) {
        if (context == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return info.getSubtype() == android.telephony.TelephonyManager.NETWORK_TYPE_LTE ? "4g" : "mobile";
    }

    /** Extra headers for the SDK's requests; the stand-in adds none. */
    public static HashMap<String, String> getHeaderMap() {
        return new HashMap<>();
    }

    public static String getAppPackageName() {
        Context ctx = AdCoreUtils.CONTEXT;
        return ctx == null ? "" : ctx.getPackageName();
    }

    /** 0 without a network, 1 on Wi-Fi or Ethernet, 2 on a mobile network. */
    public static int getNetworkStatus(Context context) {
        Context ctx = context != null ? context : AdCoreUtils.CONTEXT;
        ConnectivityManager cm = ctx == null ? null : (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 1;
    }

    public static boolean isWifi() {
        return getNetworkStatus(null) == 1;
    }

    public static boolean isWifiConnected() {
        return isWifi();
    }

    public static String getRouterMacAddress() {
        WifiInfo info = wifiInfo();
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    public static String getWifiName() {
        WifiInfo info = wifiInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    public static String getApkName() {
        Context ctx = AdCoreUtils.CONTEXT;
        return ctx == null ? "" : new java.io.File(ctx.getPackageCodePath()).getName();
    }

    private static WifiInfo wifiInfo() {
        Context ctx = AdCoreUtils.CONTEXT;
        WifiManager wm = ctx == null ? null : (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }
}
