package com.tencent.qqliveaudiobox.basicapi.interfaces;

/**
 * Contract for version name, version code, device id and debug flag.
 */
public interface AppInfoProvider {
    String getVersionName();

    int getAppVersionCode();

    void putString(String key, String value);

    void reset();

    /**
     * Named apart from Context.getDeviceId (an int since API 34), which an Application implementing
     * this interface also has.
     */
    String getAppDeviceId();

    boolean isDebug();
}
