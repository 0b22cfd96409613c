/*
 * Network and device helpers built on the core DeviceUtils, which this class extends. Most methods
 * forward to DeviceUtils, AdCoreSessionManager or PrivacyFieldUtil. refreshNetworkState caches the
 * connectivity result in the static networkState, and getNetworkTypeCode uses that result to turn
 * the network type name into a one-digit code.
 */
package com.tencent.ads.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.tencent.adcore.service.AdCoreSessionManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.tads.privacy.PrivacyFieldUtil;

import java.util.HashMap;

public class NetworkUtils extends com.tencent.adcore.utility.DeviceUtils {

    /** 0-断网，1-连网 */
    private static int networkState = -1;

    public static boolean is4gNetwork() {
        Context context = AdCoreUtils.CONTEXT;
        boolean isLTE = false;
        if (context != null) {
            // Matches only the exact lowercase name "4g"; a null context gives false.
            isLTE = "4g".equals(com.tencent.adcore.utility.DeviceUtils.getNetTypeName(context));
        }
        return isLTE;
    }

    public static String getPrivacyId() {
        return PrivacyFieldUtil.getModel();
    }

    public static String getNetworkType() {
        // Uses AdCoreUtils.CONTEXT rather than a context supplied by the caller.
        return com.tencent.adcore.utility.DeviceUtils.getNetTypeName(AdCoreUtils.CONTEXT);
    }

    public static final String getSdkIdString() {
        return AdCoreSessionManager.getInstance().getDevice();
    }

    public static HashMap<String, String> getExtraHeaders() {
        return com.tencent.adcore.utility.DeviceUtils.getHeaderMap();
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * With a null context or an exception, networkState keeps its previous value, so the result
     * repeats the last refresh. Before any refresh the value is -1 and false is returned.
     */
    public static boolean refreshNetworkState(Context context) {
        try {
            if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                if (connectivityManager == null) {
                    networkState = 0;
                } else {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // An active network that is unavailable, or available but not CONNECTED,
                    // counts as offline (0).
                    if ((networkInfo == null) || !networkInfo.isAvailable()) {
                        networkState = 0;
                    } else {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            networkState = 1;
                        } else {
                            networkState = 0;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        if (networkState != 1) {
            return false;
        }
        return true;
    }

    /**
     * Offline gives "0". The names wifi, 2g, 3g and 4g give "1" to "4", and any other name,
     * including null, gives "3".
     */
    public static String getNetworkTypeCode(Context context) {
        if (refreshNetworkState(context)) {
            String netType = com.tencent.adcore.utility.DeviceUtils.getNetTypeName(context);
            if ("wifi".equals(netType)) {
                return "1";
            } else if ("2g".equals(netType)) {
                return "2";
            } else if ("3g".equals(netType)) {
                return "3";
            } else if ("4g".equals(netType)) {
                return "4";
            } else {
                return "3";
            }
        } else {
            return "0";
        }
    }
}
