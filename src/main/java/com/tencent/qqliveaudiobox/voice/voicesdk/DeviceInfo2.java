/*
 * Builds the device query string from static DeviceInfo fields and appends omgId only when
 * ProxyLocator returns a provider.
 */
package com.tencent.qqliveaudiobox.voice.voicesdk;

import com.tencent.qqliveaudiobox.basicapi.utils.DeviceInfo;
import com.tencent.qqliveaudiobox.proxy.OmgIdProvider;
import com.tencent.qqliveaudiobox.proxy.ProxyInfo;
import com.tencent.qqliveaudiobox.proxy.ProxyLocator;

public class DeviceInfo2 {

    /**
     * build query string
     *
     * @return query string
     */
    public static String buildQueryString() {
        // Parameters are joined in a fixed order, each value in its plain string form; for a
        // 1280x720 screen the middle of the string reads "&screenWidth=1280&screenHeight=720".
        String query = "platformVersion=" + DeviceInfo.platformVersion;
        query += "&screenWidth=" + DeviceInfo.screenWidth;
        query += "&screenHeight=" + DeviceInfo.screenHeight;
        query += "&versionCode=" + DeviceInfo.versionCode;
        query += "&versionName=" + DeviceInfo.versionName;
        OmgIdProvider proxyInfo = ProxyLocator.getInstance(ProxyInfo.class);
        // With no provider, the string ends at versionName and has no omgId key.
        if (proxyInfo != null) {
            query += "&omgId=" + proxyInfo.getOmgId();
        }
        return query;
    }
}
