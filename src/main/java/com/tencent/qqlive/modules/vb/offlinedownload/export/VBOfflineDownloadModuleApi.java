/*
 * Both methods forward to whatever VideoDownloadModule.getInstance() returns at the moment of the
 * call, and init passes that object's boolean result back unchanged.
 */
package com.tencent.qqlive.modules.vb.offlinedownload.export;

import android.content.Context;

import com.tencent.qqlive.modules.vb.offlinedownload.VideoDownloadModule;

/**
 * Static entry of the offline download module.
 */
public final class VBOfflineDownloadModuleApi {
    /**
     * Private, so only the static methods are used.
     */
    private VBOfflineDownloadModuleApi() {
    }

    public static boolean init(Context context, IVBOfflineDownloadConfig config) {
        return VideoDownloadModule.getInstance().init(context, config);
    }

    public static IVBOfflineDownloadService getDownloader() {
        return VideoDownloadModule.getInstance().getDownloader();
    }
}
