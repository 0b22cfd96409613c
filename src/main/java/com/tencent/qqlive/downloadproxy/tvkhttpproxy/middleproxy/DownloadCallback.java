/*
 * Declares the offline download events an OfflineManager listener receives. Most are keyed by a
 * record id and carry an error code and an extra info string. DownloadCallbackBridge implements it
 * to forward these events to an IVBDownloadListener.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.middleproxy;

public interface DownloadCallback {
    void onDownloadAdded(String recordId, String extraInfo);

    void onDownloadError(String recordId, int errorCode, String extraInfo);

    void onDownloadFailedToAdd(String recordId, int errorCode, String extraInfo);

    void onDownloadFailedToRemove(String recordId, int errorCode, String extraInfo);

    void onDownloadFailedToStart(String recordId, int errorCode, String extraInfo);

    void onDownloadFailedToStop(String recordId, int errorCode, String extraInfo);

    void onDownloadFinished(String recordId, String extraInfo);

    /**
     * In the bridge, extraInfo here is parsed as JSON holding a recordCallback object with extra
     * progress fields.
     */
    void onDownloadProgress(String recordId, long currentSize, int percent, long totalSize, String extraInfo);

    void onDownloadRemoved(String recordId, String extraInfo);

    void onDownloadStarted(String recordId, String extraInfo);

    void onDownloadStateChanged(String recordId, int state, String extraInfo);

    void onDownloadStopped(String recordId, String extraInfo);

    void onLoadOfflineSuccess(String info);

    void onSwitchVideoStorage(String storage, int code);

    void onSwitchVideoStorageDefault(String storage);

    void onVerifyOfflineFailed(String recordId, int errorCode, long timestamp);
}
