/*
 * Reads the wired, wireless and Wi-Fi MAC addresses from PushUtils once, when the object is built.
 */
package com.tencent.smartscreen.video.push.wss.entity;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.smartscreen.video.push.PushUtils;

@Keep
public class NetInfo {
    public String wireMac;
    public String wirelessMac;
    public String wifiMac;

    public NetInfo() {
        // Each getter is called twice, once to test and once to store. An empty result leaves the
        // field null, so Device's JSON leaves that key out.
        if (!TextUtils.isEmpty(PushUtils.getWireMac())) {
            wireMac = PushUtils.getWireMac();
        }
        if (!TextUtils.isEmpty(PushUtils.getWirelessMac())) {
            wirelessMac = PushUtils.getWirelessMac();
        }
        if (!TextUtils.isEmpty(PushUtils.getWifiMac())) {
            wifiMac = PushUtils.getWifiMac();
        }
    }
}
