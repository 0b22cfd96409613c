/*
 * Fans download events out to any number of registered listeners and moves the deliveries of the
 * events it receives onto the Android main thread. Each IVBDownloadListener callback it receives
 * is logged, then posted to a main-looper Handler as a task that later walks the listener list and
 * calls the same method on each entry. Progress events use a ProgressRunnable that calls back into
 * the static dispatch method instead of a lambda. Because one Handler serves all events, they
 * reach listeners in the order the wrapper received them.
 */
package com.tencent.qqlive.modules.vb.offlinedownload;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadListener;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 代理监听，统一回调在主线程.
 */
public class DownloadListenerWrapper implements IVBDownloadListener {

    private static final String TAG = "KTDownloadListenerWrapper";
    /**
     * Copy-on-write list, so registration from any thread can run while the main thread iterates.
     * Each loop works over the snapshot taken when it starts.
     */
    private final List<IVBDownloadListener> listeners;
    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread delivered
     * the event.
     */
    private final Handler handler;

    public DownloadListenerWrapper() {
        this.listeners = new CopyOnWriteArrayList<>();
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Drops every listener. Tasks already posted but not yet run then find an empty list and
     * notify no one.
     */
    public void clearListeners() {
        this.listeners.clear();
    }

    public void registerListener(IVBDownloadListener listener) {
        // Duplicates are kept, so a listener added twice is notified twice per event.
        this.listeners.add(listener);
        OfflineLog.info(TAG, "register listener = [" + listener + "] ; mListeners size = " + listeners.size());
    }

    public void unregisterListener(IVBDownloadListener listener) {
        // Removes only the first equal entry. Removing a listener that is not present leaves the
        // list unchanged but still logs the size.
        this.listeners.remove(listener);
        OfflineLog.info(TAG, "unregister listener = [" + listener + "] mListeners size = " + listeners.size());
    }

    @Override
    public void onDownloadFacadeNetworkChange(int isWifiOn) {
        OfflineLog.info(TAG, "callback : onDownloadFacadeNetworkChange isWifiOn = [" + isWifiOn + "]");
        // The lambda captures the arguments, but the listener list is read only when the task
        // runs. Listeners registered after this call, but before the task executes, still receive
        // the event.
        handler.post(() -> notifyNetworkChange(isWifiOn));
    }

    @Override
    public void onDownloadOperateFinish(String vid, String format, int operateType, int errorCode, String tvkErrorCode) {
        OfflineLog.info(TAG, "callback : onDownloadOperateFinish vid = [" + vid + "], format = [" + format + "], operateType = [" + operateType + "], errorCode = [" + errorCode + "], globalId = [" + tvkErrorCode + "]");
        handler.post(() -> notifyOperateFinish(vid, format, operateType, errorCode, tvkErrorCode));
    }

    @Override
    public void onDownloadProgress(String vid, String format, long progress, int normalSpeed, int accelerateSpeed, long fileSize, String globalId, long playableDuration) {
        OfflineLog.info(TAG, "callback : onDownloadProgress vid = [" + vid + "], format = [" + format + "], progress = [" + progress + "], normalSpeed = [" + normalSpeed + "], accelerateSpeed = [" + accelerateSpeed + "], fileSize = [" + fileSize + "], globalId = [" + globalId + "], playableDuration = [" + playableDuration + "]");
        // ProgressRunnable carries the eight values and calls dispatchDownloadProgress, which
        // reaches notifyDownloadProgress on the main thread.
        handler.post(new ProgressRunnable(this, vid, format, progress, normalSpeed, accelerateSpeed, fileSize, globalId, playableDuration));
    }

    @Override
    public void onDownloadStatusChange(String vid, String format, int curStatus, int errorCode, String globalId) {
        OfflineLog.info(TAG, "callback : onDownloadStatusChange vid = [" + vid + "], format = [" + format + "], curStatus = [" + curStatus + "], errorCode = [" + errorCode + "], globalId = [" + globalId + "]");
        handler.post(() -> notifyDownloadStatusChange(vid, format, curStatus, errorCode, globalId));
    }

    @Override
    public void onLoadOfflineSuccess(String vid) {
        OfflineLog.info(TAG, "callback : onLoadOfflineSuccess storageId = [" + vid + "]");
        handler.post(() -> notifyOfflineSuccess(vid));
    }

    @Override
    public void onSwitchVideoStorage(String storageId, int errorCode) {
        OfflineLog.info(TAG, "callback : onSwitchVideoStorage storageId = [" + storageId + "], errorCode = [" + errorCode + "]");
        handler.post(() -> notifySwitchVideoStorage(storageId, errorCode));
    }

    @Override
    public void onUpdateProcessChanged(int totalProgress, int finishVid, int totalVid, String maxPauseVid, IVBDownloadRecord globalProgress) {
        OfflineLog.info(TAG, "callback : onUpdateProcessChanged errCode = [" + totalProgress + "], process = [" + finishVid + "], total = [" + totalVid + "], storageId = [" + maxPauseVid + "], record = [" + globalProgress + "]");
        handler.post(() -> notifyProcessChanged(totalProgress, finishVid, totalVid, maxPauseVid, globalProgress));
    }

    @Override
    public void onVerifyOfflineFailed(String vid, String format, int errCode, long remainSpace) {
        OfflineLog.info(TAG, "callback : onVerifyOfflineFailed vid = [" + vid + "], format = [" + format + "], state = [" + errCode + "], currentSize = [" + remainSpace + "]");
        handler.post(() -> notifyVerifyOfflineFailed(vid, format, errCode, remainSpace));
    }

    private void notifyNetworkChange(int isWifiOn) {
        // Each loop runs on the main thread. If one listener throws, the loop ends and the
        // remaining listeners miss that event.
        for (IVBDownloadListener listener : this.listeners) {
            listener.onDownloadFacadeNetworkChange(isWifiOn);
        }
    }

    private void notifyOperateFinish(String vid, String format, int operateType, int errorCode, String tvkErrorCode) {
        for (IVBDownloadListener listener : this.listeners) {
            listener.onDownloadOperateFinish(vid, format, operateType, errorCode, tvkErrorCode);
        }
    }

    private void notifyDownloadProgress(String vid, String format, long progress, int normalSpeed, int accelerateSpeed, long fileSize, String globalId, long playableDuration) {
        for (IVBDownloadListener listener : this.listeners) {
            listener.onDownloadProgress(vid, format, progress, normalSpeed, accelerateSpeed, fileSize, globalId, playableDuration);
        }
    }

    private void notifyDownloadStatusChange(String vid, String format, int curStatus, int errorCode, String globalId) {
        for (IVBDownloadListener listener : this.listeners) {
            listener.onDownloadStatusChange(vid, format, curStatus, errorCode, globalId);
        }
    }

    private void notifyOfflineSuccess(String vid) {
        for (IVBDownloadListener listener : this.listeners) {
            listener.onLoadOfflineSuccess(vid);
        }
    }

    private void notifySwitchVideoStorage(String storageId, int errorCode) {
        for (IVBDownloadListener listener : this.listeners) {
            listener.onSwitchVideoStorage(storageId, errorCode);
        }
    }

    private void notifyProcessChanged(int totalProgress, int finishVid, int totalVid, String maxPauseVid, IVBDownloadRecord globalProgress) {
        for (IVBDownloadListener listener : this.listeners) {
            listener.onUpdateProcessChanged(totalProgress, finishVid, totalVid, maxPauseVid, globalProgress);
        }
    }

    private void notifyVerifyOfflineFailed(String vid, String format, int errCode, long remainSpace) {
        for (IVBDownloadListener listener : this.listeners) {
            listener.onVerifyOfflineFailed(vid, format, errCode, remainSpace);
        }
    }

    /**
     * Static bridge that lets ProgressRunnable, a separate class, reach the private notify method.
     * It notifies on the calling thread, which is the main thread when run through the Handler. A
     * null wrapper throws NullPointerException.
     */
    public static void dispatchDownloadProgress(DownloadListenerWrapper downloadListenerWrapper, String vid, String format, long progress, int normalSpeed, int accelerateSpeed, long fileSize, String globalId, long playableDuration) {
        downloadListenerWrapper.notifyDownloadProgress(vid, format, progress, normalSpeed, accelerateSpeed, fileSize, globalId, playableDuration);
    }
}
