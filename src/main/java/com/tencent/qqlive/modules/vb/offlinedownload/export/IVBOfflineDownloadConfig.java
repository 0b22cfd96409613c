/*
 * Supplies what VideoDownloadModule.init reads once: logger, reporter, executor, storage devices,
 * current storage id, user data, sdtfrom and download limit.
 */
package com.tencent.qqlive.modules.vb.offlinedownload.export;

import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public interface IVBOfflineDownloadConfig {

    String appkey();

    String guid();

    String sdtfrom();

    String platfrom();

    IVBDownloadLog getLogger();

    IVBDownloadReporter getReporter();

    ScheduledExecutorService getOfflineDownloadThreadPoolExecutor();

    String getInitialCurrentStorageId();

    /**
     * Must be non-null for init. Entries with an empty id or path are ignored.
     */
    Map<String, String> getInitialStorageDevices();

    Map<String, Object> getInitialUserData();

    int getInitialMultipleDownloadLimit();

}
