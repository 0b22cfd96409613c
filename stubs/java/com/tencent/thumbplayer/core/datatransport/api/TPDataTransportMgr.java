/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.core.datatransport.api;

import com.tencent.thumbplayer.core.datatransport.apiinner.TPOfflineTaskMgr;

/** The data transport: the offline task manager and the app's answers about its offline records; its options and service mode are taken and unused. */
public class TPDataTransportMgr {
    private static final TPOfflineTaskMgr OFFLINE_TASK_MGR = new TPOfflineTaskMgr();
    private static volatile ITPDataTransportOfflineVinfoAdapter offlineVinfoAdapter;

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
        offlineVinfoAdapter = adapter;
    }

    /** The video info recorded with the offline download of vid in format, or "" when there is none. */
    public static String checkVideoStatus(String vid, String format) {
        ITPDataTransportOfflineVinfoAdapter adapter = offlineVinfoAdapter;
        return adapter == null ? "" : adapter.checkVideoStatus(vid, format);
    }

    public static void setUseService(boolean use) {
    }

    public static ITPDataTransportOfflineTaskMgr getOfflineTaskMgr() {
        return OFFLINE_TASK_MGR;
    }
}
