/*
 * Supplies the device identifiers the player asks for: the Android ID, the device model and the
 * Wi-Fi MAC address, each read through the app's device utilities with the app context where one
 * is needed.
 */
package com.tencent.smartscreen.video.player.bridge.impl;

import com.tencent.ktsdk.ktplayerkit.base.dependence.IPrivacyConfig;
import com.tencent.qqlivetv.base.device.DeviceUtil;
import com.tencent.qqlivetv.base.net.NetworkAddressUtils;
import com.tencent.qqlivetv.base.utils.AppContext;

public class PrivacyConfigImpl implements IPrivacyConfig {
    @Override
    public String androidId() {
        return DeviceUtil.getAndroidId(AppContext.getContext());
    }

    @Override
    public String devicesModel() {
        return DeviceUtil.getModel();
    }

    @Override
    public String wifiMacAddress() {
        return NetworkAddressUtils.getWifiMacAddress(AppContext.getContext());
    }
}
