/*
 * Entry point: call init once with a config, then obtain the download service.
 */
package com.tencent.qqlive.modules.vb.offlinedownload.export;

import android.content.Context;

public interface IVBVideoDownloadModule {

    boolean init(Context context, IVBOfflineDownloadConfig config);

    IVBOfflineDownloadService getDownloader();

}
