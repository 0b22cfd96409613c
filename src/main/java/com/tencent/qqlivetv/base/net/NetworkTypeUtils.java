/*
 * Turns network labels into the numeric codes and generation names used when classifying the
 * current connection. getNetworkTypeCode maps a type name to a small integer, and
 * getNetworkSubtypeName folds TelephonyManager mobile subtypes into "2G", "3G", "LTE" or
 * "UNKNOWN".
 */
package com.tencent.qqlivetv.base.net;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetworkTypeUtils {
    /**
     * 网络类型的代号
     * 1 网络未连接
     * 2 以太网
     * 3 WiFi
     * 4 2G
     * 5 3G
     * 6 LTE or 4G
     */
    public static int getNetworkTypeCode(String netType) {
        // Matching is exact and case-sensitive through TextUtils.equals, which also accepts null;
        // "UNKNOWN", null and any unlisted name such as "MOBILE" all give 0.
        if (TextUtils.equals(netType, "NONETWORK")) {
            return 1;
        } else if (TextUtils.equals(netType, "ETHERNET")) {
            return  2;
        } else if (TextUtils.equals(netType, "WIFI")) {
            return  3;
        } else if (TextUtils.equals(netType, "2G")) {
            return 4;
        } else if (TextUtils.equals(netType, "3G")) {
            return 5;
        } else if (TextUtils.equals(netType, "LTE")) {
            return 6;
        } else if (TextUtils.equals(netType, "UNKNOWN")) {
            return 0;
        }
        return 0;
    }

    /**
     * 将移动网络子类型映射为 2G / 3G / LTE
     */
    public static String getNetworkSubtypeName(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS: // 1
            case TelephonyManager.NETWORK_TYPE_EDGE: // 2
            case TelephonyManager.NETWORK_TYPE_CDMA: // 4
            case TelephonyManager.NETWORK_TYPE_1xRTT: // 7
            case TelephonyManager.NETWORK_TYPE_IDEN: // 11
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS: // 3
            case TelephonyManager.NETWORK_TYPE_HSPA: // 10
            case TelephonyManager.NETWORK_TYPE_HSDPA: // 8
            case TelephonyManager.NETWORK_TYPE_HSUPA: // 9
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // 5
            case TelephonyManager.NETWORK_TYPE_EVDO_A: // 6
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // 12
            case TelephonyManager.NETWORK_TYPE_EHRPD: // 14
            case TelephonyManager.NETWORK_TYPE_HSPAP: // 15
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE: // 13
                return "LTE";
            // Any subtype not listed above gives "UNKNOWN", which getNetworkTypeCode maps to 0.
            default:
                return "UNKNOWN";
        }
    }
}
