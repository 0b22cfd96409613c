/*
 * Mutable snapshot filled in by NetworkUtils; the defaults, apn UN_DETECT and networkType -1, mark
 * fields that have not been detected yet.
 */
package com.tencent.qqliveaudiobox.basicapi.net;

import android.net.NetworkInfo;

public class NetworkState {
    public APN apn = APN.UN_DETECT;
    public String bssid = "";
    public NetworkInfo networkInfo;
    public int networkType = -1;
    public String operator = "";
    public boolean proxyEnabled = false;
    public String ssid = "";
}
