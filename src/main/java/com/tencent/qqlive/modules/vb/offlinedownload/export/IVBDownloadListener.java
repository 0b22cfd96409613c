/*
 * Callbacks name a download by vid and format, and progress and status changes add globalId.
 * Errors arrive as int codes, and finished operations also carry a TVK error string. The interface
 * fixes only signatures, not which thread calls them or in what order.
 */
package com.tencent.qqlive.modules.vb.offlinedownload.export;

/**
 * What the download service tells its listeners: progress, state changes, finished operations,
 * storage and network changes.
 */
public interface IVBDownloadListener {
    void onDownloadFacadeNetworkChange(int isWifiOn);

    void onDownloadOperateFinish(String vid, String format, int operateType, int errorCode, String tvkErrorCode);

    void onDownloadProgress(String vid, String format, long progress, int normalSpeed, int accelerateSpeed,
                            long fileSize, String globalId, long playableDuration);

    void onDownloadStatusChange(String vid, String format, int curStatus, int errorCode, String globalId);

    void onLoadOfflineSuccess(String vid);

    void onSwitchVideoStorage(String storageId, int errorCode);

    /**
     * globalProgress is an interface record; VBDownloadRecord.fromIVBDownloadRecord can copy it
     * into a snapshot.
     */
    void onUpdateProcessChanged(int totalProgress, int finishVid, int totalVid, String maxPauseVid,
                                IVBDownloadRecord globalProgress);

    void onVerifyOfflineFailed(String vid, String format, int errCode, long remainSpace);
}
