/*
 * Reads device network details on demand: the active NetworkInfo, the IPv4 address of each
 * interface, the Ethernet and Wi-Fi MAC addresses, the Wi-Fi SSID, and readable names for
 * connectivity types. Interface scans go through NetworkMonitor and serve two paths.
 * getIpAddressMap builds a name-to-address map that getLocalIpAddress then ranks, and
 * readMacAddress formats the hardware address of the first interface whose name has a given
 * prefix. The two MAC getters keep their first non-empty result in static fields, so later calls
 * reuse it without scanning again. Failures are logged and turned into fixed fallback strings
 * instead of exceptions.
 */
package com.tencent.qqlivetv.base.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;
import com.tencent.qqlivetv.base.log.KTLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.conn.util.InetAddressUtils;

@SuppressWarnings("deprecation")
public class NetworkAddressUtils {
    /**
     * Cached results, reloaded only while null or empty, so any non-empty result, "Unknown"
     * included, is kept for the life of the process.
     */
    private static String ethernetMacAddress;
    private static String wifiMacAddress;

    /**
     * When true, both MAC loaders skip the lookup and return the literal text "null"; that text is
     * non-empty, so it is cached and returned unchanged.
     */
    private static boolean macAddressDisabled = false;

    /**
     * Null when the context is null, the service lookup fails, or there is no active network.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        if (context == null) return null;
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        return (connectivityManager == null) ? null : connectivityManager.getActiveNetworkInfo();
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        if (context == null) return null;
        ConnectivityManager connectivityManager = null;
        try {
            // Any exception from the service lookup is logged and yields null instead of
            // propagating.
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            KTLog.printStackTrace(e);
        }
        return connectivityManager;
    }

    public static String getEthernetMacAddress() {
        if (TextUtils.isEmpty(ethernetMacAddress)) {
            ethernetMacAddress = loadEthernetMacAddress();
        }

        // Covers both an empty result and readMacAddress's "Unknown" (compared in lower case), so
        // callers get a colon-separated value; the fallback is also written back into the cache
        // field.
        if (TextUtils.isEmpty(ethernetMacAddress) || TextUtils.equals(ethernetMacAddress.toLowerCase(), "unknown")) {
            ethernetMacAddress = "00:00:00:00:00:00";
        }

        KTLog.i("NetworkUtils", "getEthernetMacAddress: " + ethernetMacAddress);
        return ethernetMacAddress;
    }

    /**
     * "eth" is a prefix, so eth0, eth1 and so on all match, and the first one in enumeration order
     * decides the result.
     */
    private static String loadEthernetMacAddress() {
        if (macAddressDisabled) {
            return "null";
        }
        return readMacAddress("eth");
    }

    public static String getLocalIpAddress() {
        String result = "0.0.0.0";
        Map<String, String> lanMap = getIpAddressMap();
        if (lanMap.size() == 1) {
            for (String value : lanMap.values()) {
                result = value;
                break;
            }
        } else if (lanMap.size() > 1) {
            String wlan0Address = lanMap.get("wlan0");
            if (!TextUtils.isEmpty(wlan0Address)) {
                result = wlan0Address;
            } else {
                String eth0Address = lanMap.get("eth0");
                if (!TextUtils.isEmpty(eth0Address)) {
                    result = eth0Address;
                } else {
                    boolean findWlan = false;
                    boolean findEth = false;
                    // 取第一个 wlan 或 eth 开头的网卡地址
                    for (Map.Entry<String, String> entry : lanMap.entrySet()) {
                        String key = entry.getKey();
                        if (key.startsWith("wlan")) {
                            result = entry.getValue();
                            findWlan = true;
                            break;
                        } else if (key.startsWith("eth")) {
                            result = entry.getValue();
                            findEth = true;
                            break;
                        }
                    }
                    // Neither prefix matched, so take the first entry in insertion order.
                    if (!findWlan && !findEth) {
                        for (String value : lanMap.values()) {
                            result = value;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    public static Map<String, String> getIpAddressMap() {
        // LinkedHashMap keeps interfaces in enumeration order, and the first-match steps of
        // getLocalIpAddress depend on that order.
        Map<String, String> lanMap = new LinkedHashMap<>();
        try {
            Enumeration<NetworkInterface> en = NetworkMonitor.getNetworkInterfaces();
            if (en == null) {
                return lanMap;
            }
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = NetworkMonitor.getInetAddresses(intf); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Only the first non-loopback IPv4 address of each interface is kept, and IPv6
                    // addresses are skipped. Keys are display names, so two interfaces with the
                    // same display name leave only the later address.
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        lanMap.put(intf.getDisplayName(), inetAddress.getHostAddress());
                        break; // 第一个IP地址
                    }
                }
            }
        } catch (Exception e) {
            // An exception part-way through still returns the entries collected so far.
            KTLog.printStackTrace(e);
        }
        return lanMap;
    }

    private static String readMacAddress(String device) {
        String mac = "Unknown";
        try {
            Enumeration<NetworkInterface> en = NetworkMonitor.getNetworkInterfaces();
            if (en == null) {
                return mac;
            }
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                // Prefix match on the interface name, not equality, so "wlan0" also matches longer
                // names that start with it.
                if (!intf.getName().startsWith(device)) {
                    continue;
                }
                byte[] macBytes = NetworkMonitor.getHardwareAddress(intf);
                // Stops at the first matching interface even when it has no hardware address,
                // leaving "Unknown" without trying later matches.
                if (macBytes == null || macBytes.length == 0) {
                    break;
                }
                StringBuilder buf = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X prints each byte as two upper-case hex digits, with negative bytes
                    // treated as unsigned; bytes 0x1A, 0xFF, 0x03 build "1A:FF:03:", and the
                    // trailing colon is then trimmed to give "1A:FF:03".
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                mac = buf.toString();
                break;
            }
        } catch (Exception e) {
            KTLog.printStackTrace(e);
        }

        return mac;
    }

    /**
     * Unlike the Ethernet getter there is no all-zero fallback, so callers can receive "Unknown"
     * as the cached value.
     */
    public static String getWifiMacAddress(Context context) {
        if (TextUtils.isEmpty(wifiMacAddress)) {
            wifiMacAddress = loadWifiMacAddress(context);
        }

        KTLog.i("NetworkUtils", "getWifiMacAddress: " + wifiMacAddress);

        return wifiMacAddress;
    }

    /** The SSID of the Wi-Fi network the device is on, or "" when there is none. */
    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Each lookup short-circuits to null, so a missing WifiManager or WifiInfo ends in the
        // empty string.
        WifiInfo wifiInfo = wifiManager == null ? null : LocationMonitor.getConnectionInfo(wifiManager);
        String ssid = wifiInfo == null ? null : NetworkMonitor.getSSID(wifiInfo);
        return ssid == null ? "" : ssid;
    }

    @SuppressLint("HardwareIds")
    private static String loadWifiMacAddress(Context context) {
        if (macAddressDisabled) {
            return "null";
        }

        if (context == null) {
            return "Unknown";
        }

        // From Android 6.0 on, the address is read from the wlan0 interface instead of from
        // WifiInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return readMacAddress("wlan0");
        }

        String macAddress = "Unknown";
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return macAddress;
        }
        WifiInfo wifiInfo = LocationMonitor.getConnectionInfo(wifiManager);
        if (wifiInfo == null) {
            return macAddress;
        }
        // A null from WifiInfo is turned into "Unknown", the same value the other failure paths
        // return.
        macAddress = NetworkMonitor.getMacAddress(wifiInfo);
        if (macAddress == null) {
            macAddress = "Unknown";
        }

        return macAddress;
    }

    public static boolean isEthernetConnected(Context context) {
        // True only when an active network is connected and its type is TYPE_ETHERNET; a null
        // context gives false through getNetworkInfo.
        NetworkInfo info = NetworkAddressUtils.getNetworkInfo(context);
        //noinspection deprecation
        return info != null && info.isConnected() && NetworkMonitor.getType(info) == ConnectivityManager.TYPE_ETHERNET;
    }

    @SuppressWarnings("unused")
    public static String getEmptyId(Context context) {
        return "";
    }

    public static String getNetworkTypeName(int networkType) {
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:{
                return "MOBILE";
            }
            case ConnectivityManager.TYPE_WIFI:{
                return "WIFI";
            }
            case ConnectivityManager.TYPE_BLUETOOTH:{
                return "BLUETOOTH";
            }
            case ConnectivityManager.TYPE_ETHERNET: {
                return "ETHERNET";
            }
            default:{
                // Types outside the four listed come back as their decimal number, e.g. 17 gives
                // "17".
                return Integer.toString(networkType);
            }
        }
    }
}
