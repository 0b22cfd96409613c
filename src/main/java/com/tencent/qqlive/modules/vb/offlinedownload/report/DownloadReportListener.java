/*
 * Forwards download callbacks to DownloadReporter so they become report events. Every finished
 * operation is reported, a status change is reported as an error only for status 4, and a failed
 * offline verification is reported; the other callbacks do nothing.
 */
package com.tencent.qqlive.modules.vb.offlinedownload.report;

import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadListener;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadRecord;

public class DownloadReportListener implements IVBDownloadListener {

    @Override
    public void onDownloadOperateFinish(String vid, String def, int operate, int errorCode, String extend) {
        DownloadReporter.reportOperate(vid, def, operate, errorCode);
    }

    @Override
    public void onDownloadProgress(String vid, String def, long fileSize, int percent, int downloadState, long currentSize, String extend, long totalSize) {
    }

    @Override
    public void onDownloadFacadeNetworkChange(int networkType) {

    }

    @Override
    public void onDownloadStatusChange(String vid, String def, int status, int errorCode, String extend) {
        // Only status 4 reaches reportError, which reports it under action code -1 with the given
        // error code.
        if (status == 4) {
            DownloadReporter.reportError(vid, def, errorCode);
        }
    }

    @Override
    public void onVerifyOfflineFailed(String vid, String definition, int errorCode, long interceptElapsedTime) {
        // The error code and elapsed time are not passed on; the event holds only vid, definition
        // and record fields.
        DownloadReporter.reportVerifyFailed(vid, definition);
    }

    @Override
    public void onUpdateProcessChanged(int type, int percent, int status, String extend, IVBDownloadRecord record) {
    }

    @Override
    public void onLoadOfflineSuccess(String dkey) {
    }

    @Override
    public void onSwitchVideoStorage(String switchWhat, int percent) {
    }
}
