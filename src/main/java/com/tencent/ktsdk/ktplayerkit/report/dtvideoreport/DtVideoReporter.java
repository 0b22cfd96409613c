/*
 * Logs, then passes a DtReportData to BeaconReporter under the event name dt_video_start or
 * dt_video_end.
 */
package com.tencent.ktsdk.ktplayerkit.report.dtvideoreport;

import com.tencent.ktsdk.ktplayerkit.report.beacon.BeaconReporter;
import com.tencent.ktsdk.ktplayerkit.report.beacon.datong.DtReportData;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

public final class DtVideoReporter {

    private static final String TAG = "KTPlayer-Report[DtVideoReport]";

    public static void reportVideoStart(final DtReportData reportData) {
        KTPlayerLog.i(TAG, "### reportVideoStart");
        BeaconReporter.reportVideoEvent("dt_video_start", reportData);
    }

    public static void reportVideoEnd(final DtReportData reportData) {
        KTPlayerLog.i(TAG, "### reportVideoEnd");
        BeaconReporter.reportVideoEvent("dt_video_end", reportData);
    }

}
