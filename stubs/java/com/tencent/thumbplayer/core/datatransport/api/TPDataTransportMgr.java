/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.core.datatransport.api;

import com.tencent.thumbplayer.core.datatransport.apiinner.TPOfflineTaskMgr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The data transport: global options, the app's offline vinfo adapter and the offline task manager. */
public class TPDataTransportMgr {
    private static final Map<String, String> GLOBAL_PARAMS = new ConcurrentHashMap<>();
    private static final TPOfflineTaskMgr OFFLINE_TASK_MGR = new TPOfflineTaskMgr();
    private static volatile ITPDataTransportOfflineVinfoAdapter offlineVinfoAdapter;
    private static volatile boolean useService;

    /** The stand-in runs in this process and needs no native library, so it is always ready. */
    public static boolean isNativeInit() {
        return true;
    }

    public static String getNativeLibVersion() {
        return "stand-in 1.0";
    }

    public static void setGlobalOptionalConfigParam(String key, String value) {
        if (key != null && value != null) {
            GLOBAL_PARAMS.put(key, value);
        }
    }

    public static String getGlobalOptionalConfigParam(String key) {
        return GLOBAL_PARAMS.get(key);
    }

    public static void setOfflineVinfoAdapter(ITPDataTransportOfflineVinfoAdapter adapter) {
        offlineVinfoAdapter = adapter;
    }

    public static ITPDataTransportOfflineVinfoAdapter getOfflineVinfoAdapter() {
        return offlineVinfoAdapter;
    }

    public static void setUseService(boolean use) {
        useService = use;
    }

    public static ITPDataTransportOfflineTaskMgr getOfflineTaskMgr() {
        return OFFLINE_TASK_MGR;
    }
}
