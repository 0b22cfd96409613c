/*
 * Persists three device identifiers in a private preferences store through a lazily created
 * singleton. Each static setter and getter first obtains the singleton and then writes or reads
 * one fixed key, so callers never hold the instance themselves. The store name passed to the
 * superclass fixes which preferences file the values live in.
 */
package com.lanvenex.aiagent.base.device;

import android.content.Context;

import com.lanvenex.aiagent.base.prefs.PrefsStore;

public class DeviceInfoCache extends PrefsStore {

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DeviceInfoCache instance = null;

    private static final String KEY_ANDROID_ID = "android_id";
    private static final String KEY_MODEL = "model";
    private static final String KEY_WIFI_MAC_ADDRESS = "wifi_mac_address";

    private DeviceInfoCache(Context context) {
        super(context, "ktcp_device_info_cache", Context.MODE_PRIVATE);
    }

    /**
     * Only the context given on the first call builds the store; contexts passed on later calls
     * are ignored.
     */
    public static DeviceInfoCache getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfoCache.class) {
                if (instance == null) {
                    instance = new DeviceInfoCache(context);
                }
            }
        }
        return instance;
    }

    public static void setModel(Context context, String model) {
        DeviceInfoCache instance = getInstance(context);
        instance.putString(KEY_MODEL, model);
    }

    public static void setAndroidId(Context context, String androidId) {
        DeviceInfoCache instance = getInstance(context);
        instance.putString(KEY_ANDROID_ID, androidId);
    }

    public static void setWifiMacAddress(Context context, String wifiMacAddress) {
        DeviceInfoCache instance = getInstance(context);
        instance.putString(KEY_WIFI_MAC_ADDRESS, wifiMacAddress);
    }

    public static String getModel(Context context) {
        DeviceInfoCache instance = getInstance(context);
        return instance.getString(KEY_MODEL);
    }

    public static String getAndroidId(Context context) {
        DeviceInfoCache instance = getInstance(context);
        return instance.getString(KEY_ANDROID_ID);
    }

    public static String getWifiMacAddress(Context context) {
        DeviceInfoCache instance = getInstance(context);
        return instance.getString(KEY_WIFI_MAC_ADDRESS);
    }
}
