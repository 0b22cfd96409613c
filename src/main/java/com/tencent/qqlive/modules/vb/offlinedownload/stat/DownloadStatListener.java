/*
 * Drives TaskStatManager's per-task download timers from download callbacks. Finished operations
 * start, stop or forget a task's timer, and some status changes stop it; the other callbacks do
 * nothing.
 */
package com.tencent.qqlive.modules.vb.offlinedownload.stat;

import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadListener;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadRecord;

public class DownloadStatListener implements IVBDownloadListener {

    @Override
    public void onDownloadFacadeNetworkChange(int netType) {

    }

    @Override
    public void onDownloadOperateFinish(String vid, String def, int operate, int ret, String tvkErrMsg) {
        // Operate codes follow DownloadReportEvent.ACTION_NAMES: 1 start, 2 stop, 3 remove, 4
        // finished. A nonzero ret on a start still calls stop, so a failed start leaves the timer
        // stopped; other failures change nothing.
        switch (operate) {
            case 1:
                if (ret == 0) {
                    TaskStatManager.onTaskBegin(vid, def);
                } else {
                    TaskStatManager.onTaskEnd(vid, def);
                }
                break;
            case 2:
            case 4:
                if (ret == 0) {
                    TaskStatManager.onTaskEnd(vid, def);
                }
                break;
            case 3:
                if (ret == 0) {
                    // Dropping the entry discards the in-memory time; a later access reseeds it
                    // from the database record.
                    TaskStatManager.removeTask(vid, def);
                }
                break;
        }
    }

    @Override
    public void onSwitchVideoStorage(String curDir, int status) {

    }

    @Override
    public void onDownloadProgress(String vid, String def, long updateTotalSize, int netType, int totalProgress, long curTimestamp, String reserveInfo, long totalSize) {

    }

    @Override
    public void onDownloadStatusChange(String vid, String def, int videoState, int errorCode, String tvkErrorMsg) {
        // States 0 and 4 stop the timer; stop does nothing if it was not running.
        if (videoState == 0 || videoState == 4) {
            TaskStatManager.onTaskEnd(vid, def);
        }
    }

    @Override
    public void onVerifyOfflineFailed(String vid, String definition, int errorCode, long interceptElapsedTime) {

    }

    @Override
    public void onUpdateProcessChanged(int beforeState, int afterState, int showState, String tvkOfflineNotice, IVBDownloadRecord downloadRecord) {

    }

    @Override
    public void onLoadOfflineSuccess(String vid) {

    }
}
