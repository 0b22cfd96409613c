// Stand-in for the AdCore SDK's settings (outside code, not served): the channel id, client
// domain, SDK version and log switch the ad code sets and reads.
package com.tencent.adcore.utility;

public class AdCoreSetting {
    public static final String SDK_VERSION = "2.15.0.1";
    public static String CLIENT_DOMAIN = "";
    public static final boolean IS_HUAWEI_SDK = false;

    public enum APP {
        TV, MUSIC, WUTUOBANG, NEWS, VIDEO
    }

    private static String chid = "";
    private static boolean adLogEnabled;

    public static void initAdSetting(String channel) {
        chid = channel == null ? "" : channel;
    }

    public static String getChid() {
        return chid;
    }

    /** This build is the TV/car client. */
    public static APP getApp() {
        return APP.TV;
    }

    public static void enableAdLog(boolean enable) {
        adLogEnabled = enable;
    }

    public static boolean isAdLogEnabled() {
        return adLogEnabled;
    }
}
