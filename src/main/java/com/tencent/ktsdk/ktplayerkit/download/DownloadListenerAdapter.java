/*
 * Adapts the offline-download module's listener callbacks to the SDK's IKTDownloadListener. Each
 * callback is logged first. Storage-switch, network-change and update-process callbacks stop at
 * the log, and the other five are re-posted to the SDK executor's UI queue. There, private notify
 * helpers call the wrapped listener. Status errors are turned into KTDownloadError before posting,
 * so the listener never sees raw error codes for status changes.
 */
package com.tencent.ktsdk.ktplayerkit.download;

import com.tencent.ktsdk.ktplayerkit.api.download.IKTDownloadListener;
import com.tencent.ktsdk.ktplayerkit.api.download.KTDownloadError;
import com.tencent.ktsdk.ktplayerkit.base.dependence.SdkDependence;
import com.tencent.ktsdk.ktplayerkit.download.error.DownloadErrorWrapper;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadListener;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadRecord;

/**
 * An instance wraps exactly one SDK listener. DownloadTaskManager builds a new one each time a
 * listener is set.
 */
public final class DownloadListenerAdapter implements IVBDownloadListener {

    /**
     * Read only inside posted tasks, so the call goes to whatever listener this field holds when
     * the task runs.
     */
    private IKTDownloadListener listener;

    public DownloadListenerAdapter(IKTDownloadListener listener) {
        this.listener = listener;
    }


    @Override
    public void onLoadOfflineSuccess(String key) {
        KTPlayerLog.info("KTPlayer-DL[TVKDownloadListenerAdapter]", "onLoadOfflineSuccess() called with: storageId = [" + key + "]");
        // The storage key is only logged. The SDK listener's onLoadOfflineSuccess takes no
        // arguments.
        postToUi(this::notifyLoadSuccess);
    }

    @Override
    public void onSwitchVideoStorage(String path, int code) {
        // Logged only; nothing reaches the SDK listener for storage switches.
        KTPlayerLog.info("KTPlayer-DL[TVKDownloadListenerAdapter]", "onSwitchVideoStorage() called with: storageId = [" + path + "], errorCode = [" + code + "]");
    }

    @Override
    public void onDownloadFacadeNetworkChange(int isWiFi) {
        // Logged only. The int is passed through as received, not turned into a boolean.
        KTPlayerLog.info("KTPlayer-DL[TVKDownloadListenerAdapter]", "onDownloadFacadeNetworkChange() called with: isWifiOn = [" + isWiFi + "]");
    }


    @Override
    public void onDownloadOperateFinish(String key, String format, int op, int errCode, String globalId) {
        KTPlayerLog.info("KTPlayer-DL[TVKDownloadListenerAdapter]", "onDownloadOperateFinish() called with: vid = [" + key + "], format = [" + format + "], operateType = [" + op + "], errorCode = [" + errCode + "], globalId = [" + globalId + "]");
        // Every argument is captured by the lambda, so the listener receives the values of this
        // call even if more callbacks arrive before the task runs.
        postToUi(() -> notifyOperateFinish(key, format, op, errCode, globalId));
    }

    @Override
    public void onVerifyOfflineFailed(String key, String format, int errorCode, long cur) {
        KTPlayerLog.info("KTPlayer-DL[TVKDownloadListenerAdapter]", "onVerifyOfflineFailed() called with: vid = [" + key + "], format = [" + format + "], state = [" + errorCode + "], currentSize = [" + cur + "]");
        // The long is forwarded unchanged as the listener's last argument.
        postToUi(() -> notifyVerifyFailed(key, format, errorCode, cur));
    }

    @Override
    public void onDownloadStatusChange(String key, String format, int curState, int errorCode, String globalId) {
        KTPlayerLog.info("KTPlayer-DL[TVKDownloadListenerAdapter]", "onDownloadStatusChange() called with: vid = [" + key + "], format = [" + format + "], curStatus = [" + curState + "], errorCode = [" + errorCode + "], globalId = [" + globalId + "]");

        // Conversion runs on the callback's own thread, before posting. The lambda captures the
        // finished KTDownloadError, not the raw code.
        KTDownloadError error = new DownloadErrorWrapper(errorCode).toKTDownloadError();

        postToUi(() -> notifyStatusChange(key, format, curState, error, globalId));
    }

    @Override
    public void onDownloadProgress(String key, String format, long progress, int normalSpeed, int accelerateSpeed, long fileSize, String globalId, long canPlayDuration) {
        KTPlayerLog.info("KTPlayer-DL[TVKDownloadListenerAdapter]", "onDownloadProgress() called with: vid = [" + key + "], format = [" + format + "], progress = [" + progress + "], normalSpeed = [" + normalSpeed + "], accelerateSpeed = [" + accelerateSpeed + "], fileSize = [" + fileSize + "], globalId = [" + globalId + "], canPlayDuration = [" + canPlayDuration + "]");
        // Progress callbacks are posted one by one. The UI queue receives one task per module
        // callback, with no merging.
        postToUi(() -> notifyProgress(key, format, progress, normalSpeed, accelerateSpeed, fileSize, globalId, canPlayDuration));
    }

    @Override
    public void onUpdateProcessChanged(int errorCode, int process, int total, String path, IVBDownloadRecord record) {
        // Logged only; the record is not wrapped or forwarded.
        KTPlayerLog.info("KTPlayer-DL[TVKDownloadListenerAdapter]", "onUpdateProcessChanged() called with: errCode = [" + errorCode + "], process = [" + process + "], total = [" + total + "], storageID = [" + path + "], record = [" + record + "]");
    }

    /**
     * Zero delay asks the executor to run the task as soon as the UI side can. Every forwarded
     * callback goes through here, so listener calls never run on the module's calling thread
     * directly.
     */
    private static void postToUi(Runnable task) {
        SdkDependence.executor().postTaskOnUI(task, 0L);
    }

    /**
     * Plain pass-through of the finish arguments in the same order.
     */
    private void notifyOperateFinish(String key, String format, int op, int errCode, String globalId) {
        this.listener.onDownloadOperateFinish(key, format, op, errCode, globalId);
    }

    private void notifyStatusChange(String key, String format, int curStatus, KTDownloadError error, String globalId) {
        this.listener.onDownloadStatusChange(key, format, curStatus, error, globalId);
    }

    private void notifyProgress(String key, String format, long progress, int normalSpeed, int accelerateSpeed, long fileSize, String globalId, long playableMills) {
        this.listener.onDownloadProgress(key, format, progress, normalSpeed, accelerateSpeed, fileSize, globalId, playableMills);
    }

    private void notifyLoadSuccess() {
        this.listener.onLoadOfflineSuccess();
    }

    private void notifyVerifyFailed(String key, String format, int errorCode, long cur) {
        this.listener.onVerifyOfflineFailed(key, format, errorCode, cur);
    }
}
