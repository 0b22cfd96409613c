/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.core.datatransport.api;

import com.tencent.thumbplayer.core.datatransport.apiinner.TPOfflineTaskMgr;

/** The data transport: the offline task manager; the app's options, vinfo adapter and service mode are taken and unused. */
public class TPDataTransportMgr {
    private static final TPOfflineTaskMgr OFFLINE_TASK_MGR = new TPOfflineTaskMgr();

    /** The stand-in runs in this process and needs no native library, so it is always ready. */
    public static boolean isNativeInit() {
        return true;
    }

    public static String getNativeLibVersion() {
        return "stand-in 1.0";
    }

    public static void setGlobalOptionalConfigParam(String key, String value) {
    }

    public static void setOfflineVinfoAdapter(ITPDataTransportOfflineVinfoAdapter adapter) {
    }

    public static void setUseService(boolean use) {
    }

    public static ITPDataTransportOfflineTaskMgr getOfflineTaskMgr() {
        return OFFLINE_TASK_MGR;
    }
}
