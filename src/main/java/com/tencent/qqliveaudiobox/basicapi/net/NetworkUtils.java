/*
 * Detects the current connection and caches it in one static NetworkState, classifying it as
 * Wi-Fi, Ethernet, no network, or a cellular APN derived from operator code, radio type and proxy
 * setting. buildNetworkState produces a fresh snapshot, and refreshNetwork swaps it into
 * currentState under the class lock and reports the transition to NetworkListenerManager. The
 * getters and is* predicates read the cached APN. netAvailable is a side result written by
 * buildNetworkState and read by isNetAvailable.
 */
package com.tencent.qqliveaudiobox.basicapi.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches;
import com.tencent.qqliveaudiobox.basicapi.logger.Logger2;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.net.NetworkManager;

public class NetworkUtils {
    /**
     * Must stay declared above currentState: static initializers run in source order and the
     * buildNetworkState call below writes this flag, so moving it after would let the true default
     * overwrite the detected value.
     */
    private static boolean netAvailable = true;
    /**
     * Built once at class load from BasicConfig.getContext(), so that context must be ready before
     * this class is first used; refreshNetwork later replaces it with a new object.
     */
    private static NetworkState currentState = buildNetworkState(BasicConfig.getContext());

    /**
     * Queries ConnectivityManager directly and ignores currentState; a null context, a missing
     * service or any Throwable all yield null.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService("connectivity");
            if (mgr != null) {
                return mgr.getActiveNetworkInfo();
            }
            return null;
        } catch (Throwable t) {
            KTLog.i("APK:NetworkUtils", "getActiveNetworkInfo error:" + t);
            return null;
        }
    }

    public static APN getApn() {
        return getNetworkState().apn;
    }

    /**
     * Checks run in priority order and the first match wins: WIFI gives 1, NR 5, LTE 4, APNs
     * matched by isChinaTelecom 3, those matched by isChinaMobile 2, and anything else, such as
     * NO_NETWORK or ETHERNET, 0. For example NET3G fails the first three tests and matches
     * isChinaTelecom, giving 3.
     */
    public static int getNetworkType() {
        if (isWifi()) {
            return 1;
        }
        if (isNr()) {
            return 5;
        }
        if (isLte()) {
            return 4;
        }
        if (isChinaTelecom()) {
            return 3;
        }
        if (isChinaMobile()) {
            return 2;
        }
        return 0;
    }

    /**
     * Writes operator, proxy flag, radio type and a cellular APN into state and returns the same
     * object. The radio type comes from TelephonyManager when READ_PHONE_STATE is granted on API
     * 23+, and from the NetworkInfo subtype otherwise; if neither applies, networkType stays -1.
     * Types 13 and 20 map to LTE and NR regardless of operator, and every other type is read per
     * operator group, with the proxy flag picking the WAP or NET variant.
     */
    private static NetworkState fillCellularApn(Context context, NetworkState state) {
        boolean proxyEnabled = isProxyEnabled();
        state.proxyEnabled = proxyEnabled;
        TelephonyManager mgr = (TelephonyManager) context.getSystemService("phone");
        String operator = DeviceInfoMonitor.getNetworkOperator(mgr);
        state.operator = operator;
        // The API level is tested first because Context.checkSelfPermission does not exist before
        // API 23; a result of 0 is PERMISSION_GRANTED.
        if (Build.VERSION.SDK_INT < 23 || context.checkSelfPermission("android.permission.READ_PHONE_STATE") != 0) {
            if (state.networkInfo != null) {
                state.networkType = NetworkMonitor.getSubtype(state.networkInfo);
            }
        } else {
            state.networkType = NetworkMonitor.getNetworkType(mgr);
        }
        if (state.networkType == 13) {
            state.apn = APN.LTE;
            return state;
        } else if (state.networkType == 20) {
            state.apn = APN.NR;
            return state;
        } else {
            // Example: operator "46001" is group 1, so networkType 3 without a proxy gives NET3G,
            // while type 1 with a proxy set gives UNIWAP.
            switch (getOperatorType(operator)) {
                case 0:
                    int i = state.networkType;
                    if (i == 1 || i == 2) {
                        state.apn = proxyEnabled ? APN.CMWAP : APN.CMNET;
                        return state;
                    } else if (i == 14 || i == 15) {
                        state.apn = proxyEnabled ? APN.WAP3G : APN.NET3G;
                        return state;
                    } else {
                        switch (i) {
                            case 8:
                            case 9:
                            case 10:
                                state.apn = proxyEnabled ? APN.WAP3G : APN.NET3G;
                                break;
                            default:
                                state.apn = proxyEnabled ? APN.UNKNOW_WAP : APN.UNKNOWN;
                                break;
                        }
                        return state;
                    }
                case 1:
                    int i2 = state.networkType;
                    if (i2 == 1 || i2 == 2) {
                        state.apn = proxyEnabled ? APN.UNIWAP : APN.UNINET;
                        return state;
                    } else if (i2 == 3 || i2 == 14 || i2 == 15) {
                        state.apn = proxyEnabled ? APN.WAP3G : APN.NET3G;
                        return state;
                    } else {
                        switch (i2) {
                            case 8:
                            case 9:
                            case 10:
                                state.apn = proxyEnabled ? APN.WAP3G : APN.NET3G;
                                break;
                            default:
                                state.apn = proxyEnabled ? APN.UNKNOW_WAP : APN.UNKNOWN;
                                break;
                        }
                        return state;
                    }
                case 2:
                    // Group 2 maps any type other than 5, 6 and 12 to the UNI pair rather than to
                    // UNKNOWN.
                    int i3 = state.networkType;
                    if (i3 == 5 || i3 == 6 || i3 == 12) {
                        state.apn = proxyEnabled ? APN.CTWAP : APN.CTNET;
                        return state;
                    }
                    state.apn = proxyEnabled ? APN.UNIWAP : APN.UNINET;
                    return state;
                default:
                    state.apn = proxyEnabled ? APN.UNKNOW_WAP : APN.UNKNOWN;
                    return state;
            }
        }
    }

    public static synchronized NetworkState getNetworkState() {
        NetworkState networkState;
        synchronized (NetworkUtils.class) {
            // refreshNetwork takes the same class lock, so calls from elsewhere, such as the
            // receiver, are serialized with this one.
            if (currentState.apn == APN.UN_DETECT) {
                refreshNetwork();
            }
            networkState = currentState;
        }
        return networkState;
    }

    /**
     * Returns a new snapshot and sets netAvailable as a side effect. NO_NETWORK is chosen when the
     * connectivity service is missing or there is no available NetworkInfo, or, on the old-layout
     * path, when the active network or its capabilities are missing. Otherwise the NetworkInfo
     * type decides: 1 is Wi-Fi, 9 is Ethernet, and anything else goes to fillCellularApn.
     */
    @SuppressLint({"MissingPermission"})
    private static NetworkState buildNetworkState(Context context) {
        NetworkState state = new NetworkState();
        NetworkInfo netInfo = null;
        try {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService("connectivity");
            if (mgr == null) {
                Logger2.logInfo("APK:NetworkUtils", "connManager is null !!!");
                state.apn = APN.NO_NETWORK;
                return state;
            }
            // This path runs only with the old layout on API 23+. It requires capabilities 12 and
            // 16 (internet and validated) and then takes the NetworkInfo for that exact network;
            // the other path falls back to getActiveNetworkInfo.
            if (AppConfig.getInstance().isOldLayout() && Build.VERSION.SDK_INT >= 23) {
                Network activeNetWork = mgr.getActiveNetwork();
                if (activeNetWork == null) {
                    Logger2.logInfo("APK:NetworkUtils", "getActiveNetwork return null !!!");
                    netAvailable = false;
                    state.apn = APN.NO_NETWORK;
                    return state;
                }
                NetworkCapabilities networkCapabilities = mgr.getNetworkCapabilities(activeNetWork);
                if (networkCapabilities == null) {
                    Logger2.logInfo("APK:NetworkUtils", "getNetworkCapabilities return null !!!");
                    netAvailable = false;
                    state.apn = APN.NO_NETWORK;
                    return state;
                }
                netAvailable = networkCapabilities.hasCapability(12) && networkCapabilities.hasCapability(16);
                Logger2.logInfo("APK:NetworkUtils", "isNetAvailable:" + netAvailable);
                if (!netAvailable) {
                    state.apn = APN.NO_NETWORK;
                    return state;
                }
                netInfo = mgr.getNetworkInfo(activeNetWork);
            }
            if (netInfo == null) {
                netInfo = mgr.getActiveNetworkInfo();
            }
            state.networkInfo = netInfo;
            if (netInfo == null || !netInfo.isAvailable()) {
                netAvailable = false;
                state.apn = APN.NO_NETWORK;
                return state;
            }
        } catch (Exception e) {
            // The exception is only logged, and execution continues with whatever netInfo was
            // obtained: netAvailable is set true, and a null netInfo ends up in fillCellularApn.
            Logger2.logError("APK:NetworkUtils", "getNetInfo error:" + e);
        }
        netAvailable = true;
        if (netInfo != null && NetworkMonitor.getType(netInfo) == 1) {
            state.apn = APN.WIFI;
            // SSID and BSSID stay empty when the WifiManager or its connection info is
            // unavailable, or when reading them throws.
            WifiManager wifiManager = (WifiManager) BasicConfig.getContext().getApplicationContext().getSystemService("wifi");
            if (wifiManager != null) {
                try {
                    WifiInfo connectionInfo = LocationMonitor.getConnectionInfo(wifiManager);
                    if (connectionInfo != null) {
                        state.bssid = NetworkMonitor.getBSSID(connectionInfo);
                        state.ssid = NetworkMonitor.getSSID(connectionInfo);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            return state;
        } else if (netInfo == null || NetworkMonitor.getType(netInfo) != 9) {
            return fillCellularApn(context, state);
        } else {
            state.apn = APN.ETHERNET;
            return state;
        }
    }

    public static NetworkInfo getNetworkInfo() {
        return getNetworkState().networkInfo;
    }

    /**
     * Updates operator, and networkType when READ_PHONE_STATE is granted on API 23+, directly on
     * the cached currentState without recomputing apn, then returns the operator group.
     */
    public static int updateOperator(Context context) {
        TelephonyManager mgr = (TelephonyManager) context.getSystemService("phone");
        String operator = DeviceInfoMonitor.getNetworkOperator(mgr);
        currentState.operator = operator;
        if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission("android.permission.READ_PHONE_STATE") == 0) {
            currentState.networkType = NetworkMonitor.getNetworkType(mgr);
        }
        return getOperatorType(operator);
    }

    // Maps the MCC/MNC code to 0 (China Mobile), 1 (China Unicom), 2 (China Telecom) or -1.
    public static int getOperatorType(String operator) {
        if (!TextUtils.isEmpty(operator)) {
            if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                return 0;
            }
            if (operator.equals("46001")) {
                return 1;
            }
            if (operator.equals("46003")) {
                return 2;
            }
        }
        return -1;
    }

    /**
     * Matches CMNET and CMWAP, which are set only for group 0, and UNINET and UNIWAP, which are
     * set for groups 1 and 2.
     */
    public static boolean isChinaMobile() {
        APN apn = getApn();
        return apn == APN.CMNET || apn == APN.CMWAP || apn == APN.UNINET || apn == APN.UNIWAP;
    }

    /**
     * Matches CTNET and CTWAP, which are set only for group 2, and NET3G and WAP3G, which groups 0
     * and 1 both produce.
     */
    public static boolean isChinaTelecom() {
        APN apn = getApn();
        return apn == APN.CTWAP || apn == APN.CTNET || apn == APN.WAP3G || apn == APN.NET3G;
    }

    public static boolean isLte() {
        return getApn() == APN.LTE;
    }

    public static boolean isNr() {
        return getApn() == APN.NR;
    }

    /**
     * Reads the cached NetworkInfo rather than querying again; types 0 and 2 to 5 count as mobile,
     * so Wi-Fi (1) and Ethernet (9) give false.
     */
    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        int type = NetworkMonitor.getType(info);
        if (type == 0 || type == 2 || type == 3 || type == 4 || type == 5) {
            return true;
        }
        return false;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A NO_NETWORK state is detected again on every call, so recovery is seen without a broadcast;
     * a connected state stands until refreshNetwork runs again.
     */
    public static synchronized boolean isNetAvailable() {
        if (currentState.apn == APN.UN_DETECT || currentState.apn == APN.NO_NETWORK) {
            refreshNetwork();
        }
        return netAvailable;
    }

    public static boolean isNetworkConnected(Context context) {
        // With the real-time switch off the answer comes from NetworkManager; with it on, it comes
        // from a live getActiveNetworkInfo call. Neither branch touches currentState.
        if (!RemoteSwitches.isRealTimeJudge()) {
            return NetworkManager.getInstance(context).isNetworkConnected();
        }
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isProxyEnabled() {
        return !TextUtils.isEmpty(Proxy.getDefaultHost());
    }

    public static boolean isWifi() {
        return getApn() == APN.WIFI;
    }

    /**
     * Leaving NO_NETWORK calls notifyConnected with the new APN, entering NO_NETWORK calls
     * notifyDisconnected with the old one, and any other APN change calls notifyApnChanged. An
     * unchanged APN sends no event, except Wi-Fi to Wi-Fi with a different SSID: a change from "a"
     * to "b" notifies, while "" to "b" does not, because an empty previous SSID is skipped.
     */
    public static synchronized void refreshNetwork() {
        APN lastApn = currentState.apn;
        String lastSSID = currentState.ssid;
        currentState = buildNetworkState(BasicConfig.getContext());
        Logger2.logInfo("APK:NetworkUtils", "refreshNetwork 1, netInfo.apn = " + currentState.apn + ", lastApn = " + lastApn);
        if (lastApn != currentState.apn) {
            Logger2.logInfo("APK:NetworkUtils", "refreshNetwork 2, netInfo.apn = " + currentState.apn + ", lastApn = " + lastApn);
            if (lastApn == APN.NO_NETWORK) {
                NetworkListenerManager.getInstance().notifyConnected(currentState.apn);
            } else if (currentState.apn == APN.NO_NETWORK) {
                NetworkListenerManager.getInstance().notifyDisconnected(lastApn);
            } else {
                NetworkListenerManager.getInstance().notifyApnChanged(lastApn, currentState.apn);
            }
        } else if (lastApn == APN.WIFI && currentState.apn == APN.WIFI && !TextUtils.isEmpty(lastSSID) && !lastSSID.equals(currentState.ssid)) {
            Logger2.logInfo("APK:NetworkUtils", "refreshNetwork 3, netInfo.apn = " + currentState.apn + ", lastApn = " + lastApn);
            NetworkListenerManager.getInstance().notifyApnChanged(lastApn, currentState.apn);
        }
    }
}
