/* Stand-in for the privacy-monitor SDK (qmethod pandoraex): each call goes straight through to the Android API it wraps. */
package com.tencent.qmethod.pandoraex.monitor;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkMonitor {
    public static Enumeration<NetworkInterface> getNetworkInterfaces() throws SocketException {
        return NetworkInterface.getNetworkInterfaces();
    }

    public static Enumeration<InetAddress> getInetAddresses(NetworkInterface networkInterface) {
        return networkInterface.getInetAddresses();
    }

    public static byte[] getHardwareAddress(NetworkInterface networkInterface) throws SocketException {
        return networkInterface.getHardwareAddress();
    }

    public static String getBSSID(WifiInfo info) {
        return info.getBSSID();
    }

    public static String getSSID(WifiInfo info) {
        return info.getSSID();
    }

    public static String getMacAddress(WifiInfo info) {
        return info.getMacAddress();
    }

    public static int getType(NetworkInfo info) {
        return info.getType();
    }

    public static int getSubtype(NetworkInfo info) {
        return info.getSubtype();
    }

    public static int getNetworkType(TelephonyManager manager) {
        return manager.getNetworkType();
    }
}
