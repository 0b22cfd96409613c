// Stand-in for the AdCore SDK's device helpers (outside code, not served): device id and network
// state read from the Android context the SDK was started with.
package com.tencent.adcore.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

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
}
