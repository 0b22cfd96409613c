/*
 * Reads connectivity state and hardware addresses for the device. The connectivity checks all go
 * through getActiveNetworkInfo and compare the active network's type code with the
 * ConnectivityManager constants that getNetworkTypeName also names. The Ethernet and Wi-Fi MAC
 * lookups cache their result in static fields and format the raw address bytes as colon-separated
 * hex. On failure they fall back to the string "Unknown" rather than returning null or throwing.
 * The Wi-Fi address is also persisted through DeviceInfoCache, and it is read from there before
 * any interface is queried.
 */
package com.lanvenex.aiagent.base.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.device.DeviceInfoCache;
import com.lanvenex.aiagent.base.log.Logger2;
import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;

import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkUtils {
    /**
     * Static and unsynchronized, so first calls on several threads can each run the lookup and the
     * last write wins.
     */
    private static String wifiMac;

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Any failure from the system service, such as a missing network-state permission, is
            // caught and turned into null, so callers need only a null check.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager != null) {
                return connectivityManager.getActiveNetworkInfo();
            }
            return null;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    /**
     * Holds the formatted Ethernet address; since "Unknown" is not empty, a failed lookup is
     * cached as well and is not retried for the life of the process.
     */
    private static String ethernetMac;

    public static String getEthernetMacAddress() {
        if (TextUtils.isEmpty(ethernetMac)) {
            ethernetMac = queryEthernetMacAddress();
        }
        Logger2.info("NetworkUtils", "getEthernetMacAddress: " + ethernetMac);
        return ethernetMac;
    }

    private static String queryEthernetMacAddress() {
        String macAddress = "Unknown";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkMonitor.getNetworkInterfaces();
            if (interfaces == null) {
                return macAddress;
            }
            while (interfaces.hasMoreElements()) {
                NetworkInterface netInterface = interfaces.nextElement();
                // Only the first interface whose name starts with "eth" is examined; if it has no
                // hardware address the method returns "Unknown" without looking at later
                // interfaces.
                if (netInterface.getName().startsWith("eth")) {
                    byte[] mac = NetworkMonitor.getHardwareAddress(netInterface);
                    if (mac == null || mac.length == 0) {
                        return macAddress;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two upper-case hex digits and a colon, and a negative
                        // byte is treated as unsigned, so -1 gives "FF"; for bytes 0x0A and 0x1B
                        // the buffer holds "0A:1B:" and trimming the last character gives "0A:1B".
                        buf.append(String.format("%02X:", Byte.valueOf(b)));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString();
                }
            }
            return macAddress;
        } catch (Exception e) {
            return macAddress;
        }
    }

    public static String getWifiMacAddress(Context ctx) {
        if (ctx == null) {
            return "Unknown";
        }
        // Lookup order is the in-memory field, then the value stored by DeviceInfoCache, then a
        // live query.
        if (TextUtils.isEmpty(wifiMac)) {
            wifiMac = DeviceInfoCache.getWifiMacAddress(ctx);
        }
        if (TextUtils.isEmpty(wifiMac)) {
            wifiMac = queryWifiMacAddress(ctx);
        }
        // Written back on every call, even when the value already came from the cache or is
        // "Unknown".
        DeviceInfoCache.setWifiMacAddress(ctx, wifiMac);
        Logger2.info("NetworkUtils", "getWifiMacAddress: " + wifiMac);
        return wifiMac;
    }

    @SuppressLint({"HardwareIds"})
    private static String queryWifiMacAddress(Context ctx) {
        String macAddress = "Unknown";
        // From API 23 the address is read from the interface named wlan0, and any exception there
        // is swallowed so "Unknown" is returned; older releases read it from the connection's
        // WifiInfo.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Enumeration<NetworkInterface> interfaces = NetworkMonitor.getNetworkInterfaces();
                if (interfaces == null) {
                    return macAddress;
                }
                while (true) {
                    if (!interfaces.hasMoreElements()) {
                        break;
                    }
                    NetworkInterface netInterface = interfaces.nextElement();
                    if (netInterface.getName().equalsIgnoreCase("wlan0")) {
                        byte[] mac = NetworkMonitor.getHardwareAddress(netInterface);
                        if (mac == null || mac.length == 0) {
                            return macAddress;
                        }
                        StringBuilder buf = new StringBuilder();
                        for (byte b : mac) {
                            buf.append(String.format("%02X:", Byte.valueOf(b)));
                        }
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        return buf.toString();
                    }
                }
            } catch (Exception e) {
            }
        } else {
            WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService("wifi");
            // A missing WifiManager, WifiInfo or address leaves the result at "Unknown".
            WifiInfo info = wifi != null ? LocationMonitor.getConnectionInfo(wifi) : null;
            if (info != null) {
                macAddress = NetworkMonitor.getMacAddress(info);
                if (macAddress == null) {
                    macAddress = "Unknown";
                }
            }
        }
        return macAddress;
    }

    public static boolean isEthernetConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Type 9 is the code that getNetworkTypeName names ETHERNET; an absent or disconnected
        // active network gives false.
        return info != null && info.isConnected() && NetworkMonitor.getType(info) == 9;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Type 1 is the code that getNetworkTypeName names WIFI.
        return info != null && info.isConnected() && NetworkMonitor.getType(info) == 1;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static String getNetworkTypeName(int networkType) {
        if (networkType == 1) {
            return "WIFI";
        }
        if (networkType == 7) {
            return "BLUETOOTH";
        }
        if (networkType == 9) {
            return "ETHERNET";
        }
        if (networkType == 0) {
            return "MOBILE";
        }
        // Codes without a name come back as their decimal text, so 42 gives "42".
        return Integer.toString(networkType);
    }
}
