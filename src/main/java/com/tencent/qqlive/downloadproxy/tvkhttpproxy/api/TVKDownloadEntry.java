/*
 * Static entry point that sets up the download module for single-process use. init checks its
 * inputs, turns service mode off and keeps the first Context it sees. It then hands the callback
 * to DownloadUtils, points the offline database at an internal download directory, gives the
 * context to OfflineManager and installs a VinfoAdapter on TPDataTransportMgr. serviceListener
 * installs a VinfoAdapter again when a transport service binds. All state sits in static fields
 * shared by every caller.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.api;

import android.content.Context;
import android.util.Log;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.DownloadListenerProvider;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.adapter.VinfoAdapter;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.InnerDownloadConfig;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offline.OfflineManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offlinedb.OfflineDatabaseManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.StoragePaths;
import com.tencent.qqlive.utils.DownloadUtils;
import com.tencent.thumbplayer.core.datatransport.api.ITPDataTransportServiceListener;
import com.tencent.thumbplayer.core.datatransport.api.TPDataTransportMgr;

import java.io.File;

public class TVKDownloadEntry {
    private static Context appContext;
    /**
     * Set to true once init's arguments pass the null check, before the storage and database setup
     * runs.
     */
    private static boolean initialized = false;
    /**
     * Subdirectory under which getCachePath resolves files.
     */
    private static String cacheSubDir = "logo";
    private static final ITPDataTransportServiceListener serviceListener = new ITPDataTransportServiceListener() {
        @Override
        public void onBind() {
            DownloadUtils.logMessage("TVKTencentDownloadProxy.java", 0, 4, "tpdlnative", "service bind, ready for download, so just set offline vinfo adapter");
            TPDataTransportMgr.setOfflineVinfoAdapter(new VinfoAdapter());
        }

        @Override
        public void onUnBind() {
            DownloadUtils.logMessage("TVKTencentDownloadProxy.java", 0, 4, "tpdlnative", "service unbind");
        }
    };

    public static int init(Context context, ITVKDownloadCallback utils) {
        if (context == null || utils == null) {
            DownloadUtils.logMessage("TVKTencentDownloadProxy.java", 0, 6, "TVKDownloadProxy", "init downloadProxy error, context is null or utils is null.");
            // Returns -1 without changing any state when either argument is null; a completed init
            // returns 1.
            return -1;
        }
        setUseService(false);
        // Only the first context stored is kept; later init or setAppContext calls do not replace
        // it.
        if (appContext == null) {
            appContext = context;
        }

        DownloadUtils.setDownloadProxy(utils);
        DownloadUtils.logMessage("TVKTencentDownloadProxy.java", 0, 4, "TVKDownloadProxy", "initInSingleProcess start");

        initialized = true;
        File downloadDir = null;
        // A failure to get the directory is only logged, and the database storage dir is then left
        // unset.
        try {
            downloadDir = StoragePaths.getInternalSubDir(context, "download");
        } catch (Throwable t) {
            DownloadUtils.logMessage("TVKTencentDownloadProxy.java", 0, 6, "TVKDownloadProxy", t.toString());
        }

        if (downloadDir != null) {
            OfflineDatabaseManager manager = OfflineDatabaseManager.getInstance();
            manager.setStorageDir(downloadDir.getAbsolutePath());
        }
        OfflineManager.getInstance().setContext(context);
        // 提前初始化监听器模块
        DownloadListenerProvider.markReady();

        TPDataTransportMgr.setOfflineVinfoAdapter(new VinfoAdapter());


        return 1;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Returns the absolute path of the file under the cache subdir, or an empty string when no
     * file is resolved or resolution throws.
     */
    public static String getCachePath(String path) {
        try {
            File cacheFile = StoragePaths.getAppFile(appContext, cacheSubDir, path);

            if (cacheFile != null) {
                return cacheFile.getAbsolutePath();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    public static void setAppContext(Context context) {
        if (appContext == null) {
            appContext = context;
        }
    }
    /**
     * Applies the same flag to InnerDownloadConfig and TPDataTransportMgr so both agree; init
     * always passes false.
     */
    public static void setUseService(boolean useService)
    {
        Log.d("tpdlcore", "[tpdlproxy_check]setUseService:" + useService);
        InnerDownloadConfig.getInstance().setUseService(useService);
        TPDataTransportMgr.setUseService(useService);
    }

    public static boolean isInitialized() {
        return initialized;
    }

}
