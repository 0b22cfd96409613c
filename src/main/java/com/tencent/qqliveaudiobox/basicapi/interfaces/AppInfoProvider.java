package com.tencent.qqliveaudiobox.basicapi.interfaces;

/**
 * Contract for app name, version code, device id and debug flag.
 */
public interface AppInfoProvider {
    String getAppName();

    int getAppVersionCode();

    void putString(String key, String value);

    void reset();

    String getDeviceId();

    boolean isDebug();
}
