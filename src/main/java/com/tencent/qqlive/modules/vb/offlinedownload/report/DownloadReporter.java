/*
 * Turns download operations and verification failures into report maps and passes them to one
 * static IVBDownloadReporter. Each report looks up the current record for the vid and definition,
 * builds an event from it and sends the event's params. Until setReporter supplies a reporter,
 * events are built and then dropped.
 */
package com.tencent.qqlive.modules.vb.offlinedownload.report;

import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadRecord;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadReporter;
import com.tencent.qqlive.modules.vb.offlinedownload.export.VBOfflineDownloadModuleApi;

public class DownloadReporter {

    private static IVBDownloadReporter reporter;

    private static IVBDownloadRecord getRecord(String vid, String def) {
        return VBOfflineDownloadModuleApi.getDownloader().getDownloadRecord(vid, def);
    }

    public static void setReporter(IVBDownloadReporter reporter) {
        DownloadReporter.reporter = reporter;
    }

    public static void reportError(String vid, String def, int errorCode) {
        // Action code -1 maps to "runtime_err" in DownloadReportEvent.ACTION_NAMES.
        reportOperate(vid, def, -1, errorCode);
    }

    public static void reportOperate(String vid, String def, int operateType, int errorCode) {
        // The record may be null; the event builders then add no record fields.
        IVBDownloadRecord record = getRecord(vid, def);
        DownloadReportEvent.BaseReportEvent event = new DownloadReportEvent.DownloadActionEvent("download_action", vid, def)
                .withRecord(record)
                .withActionResult(operateType, errorCode);
        if (reporter != null) {
            reporter.reportEvent(event.getParams());
        }
    }

    public static void reportVerifyFailed(String vid, String def) {
        IVBDownloadRecord record = getRecord(vid, def);
        DownloadReportEvent.BaseReportEvent event = new DownloadReportEvent.VerifyFailedEvent("verify_failed", vid, def)
                .withRecord(record);
        if (reporter != null) {
            reporter.reportEvent(event.getParams());
        }
    }
}
