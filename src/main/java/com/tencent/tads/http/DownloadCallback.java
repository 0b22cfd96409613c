package com.tencent.tads.http;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ams.dsdk.download.DownloadException;
import com.tencent.ams.dsdk.download.SimpleDownloadCallback;

/**
 * Turns download manager events into task results. Each final event queues one Result and only
 * then calls the task's hook, so a waiting caller can wake before the hook runs.
 */
class DownloadCallback extends SimpleDownloadCallback {
    final BaseDownloadTask task;

    DownloadCallback(BaseDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onComplete() {
        AdCoreLog.i(task.getTag(), "onDownloadComplete");
        task.resultQueue.put(new BaseDownloadTask.Result(true));
        task.onSuccess();
    }

    @Override
    public void onCancelled() {
        AdCoreLog.e(task.getTag(), "onCancelled");
        task.resultQueue.put(new BaseDownloadTask.Result(false, BaseDownloadTask.ErrorType.ERROR_DOWNLOAD_FAILED,
                BaseDownloadTask.ErrorType.ERROR_INVALID_PARAM));
        task.onFailure();
    }

    @Override
    public void onFailed(Exception e) {
        AdCoreLog.e(task.getTag(), "onDownloadFailed", e);
        // The code stays -1 unless the exception is a DownloadException.
        int errorCode = -1;
        if (e instanceof DownloadException) {
            errorCode = ((DownloadException) e).getErrorCode();
        }

        task.resultQueue.put(new BaseDownloadTask.Result(false, BaseDownloadTask.ErrorType.ERROR_DOWNLOAD_FAILED, errorCode));
        task.onFailure();
    }

    /**
     * Progress is passed straight through and puts nothing in the queue.
     */
    @Override
    public void onProgress(long totalSize, long currentDownloadSize) {
        task.onProgress(totalSize, currentDownloadSize);
    }
}
