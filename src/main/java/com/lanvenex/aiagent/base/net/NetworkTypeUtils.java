/*
 * Names the active network and maps names to small integer codes, grouping telephony subtype codes
 * into 2G, 3G and LTE. getNetworkType reads the live state on each call, and getNetworkCode feeds
 * its result into networkNameToCode.
 */
package com.lanvenex.aiagent.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;

public class NetworkTypeUtils {
    /**
     * 返回网络类型WIFI/ETHERNET/LTE/3G/2G/UNKNOWN/NONETWORK
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reads the live state each time; nothing is cached.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (NetworkMonitor.getType(networkInfo) == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            // Mobile networks are named by their subtype.
            if (NetworkMonitor.getType(networkInfo) == ConnectivityManager.TYPE_MOBILE) {

                // TD-SCDMA is matched by name because its subtype code is not in
                // networkCodeToName's switch and would otherwise fall through to UNKNOWN.
                if ("TD-SCDMA".equals(networkInfo.getSubtypeName())) {
                    return "3G";
                }
                return networkCodeToName(NetworkMonitor.getSubtype(networkInfo));
            }
            if (NetworkMonitor.getType(networkInfo) == ConnectivityManager.TYPE_ETHERNET) {
                return "ETHERNET";
            }
            return "UNKNOWN";
        } else {
            return "NONETWORK";
        }
    }

    /**
     * 网络类型编码：
     * 0 网络异常/状态未知
     * 1 无网络 / 连接断开
     * 2 以太网（Ethernet / 有线网络）
     * 3 Wi-Fi
     * 4 2G
     * 5 3G
     * 6 LTE (4G)
     */
    public static int getNetworkCode(Context context) {
        // Example: on Wi-Fi this returns 3; with no connected network it returns 1.
        return networkNameToCode(getNetworkType(context));
    }

    /**
     * 网络类型编码：
     * 0 网络异常/状态未知
     * 1 无网络 / 连接断开
     * 2 以太网（Ethernet / 有线网络）
     * 3 Wi-Fi
     * 4 2G
     * 5 3G
     * 6 LTE (4G)
     *
     * @param networkType 网络类型名称
     */
    public static int networkNameToCode(String networkType) {
        // Matching is exact and case-sensitive. Any name not listed, including null, gives 0, the
        // same code as UNKNOWN. Example: "LTE" gives 6.
        if (TextUtils.equals(networkType, "WIFI")) {
            return 3;
        }
        if (TextUtils.equals(networkType, "ETHERNET")) {
            return 2;
        }
        if (TextUtils.equals(networkType, "LTE")) {
            return 6;
        }
        if (TextUtils.equals(networkType, "3G")) {
            return 5;
        }
        if (TextUtils.equals(networkType, "2G")) {
            return 4;
        }
        if (TextUtils.equals(networkType, "NONETWORK")) {
            return 1;
        }
        if (TextUtils.equals(networkType, "UNKNOWN")) {
            return 0;
        }
        return 0;
    }

    /**
     * Takes a TelephonyManager network subtype. CDMA and IDEN count as 2G alongside GPRS, EDGE and
     * 1xRTT. Any subtype not listed, such as NETWORK_TYPE_NR or NETWORK_TYPE_TD_SCDMA, returns
     * UNKNOWN.
     */
    public static String networkCodeToName(int subType) {
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "3G";

            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";

            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";

            // LTE is the only subtype that maps to a name of its own.
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";

            default:
        }
        return "UNKNOWN";
    }
}
