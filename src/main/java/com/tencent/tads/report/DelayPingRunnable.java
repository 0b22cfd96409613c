/*
 * Runnable that logs and then sends the single DefaultReportEvent captured at construction through
 * AdReporter.sendRecord, on whichever thread executes it.
 */
package com.tencent.tads.report;

import com.tencent.adcore.utility.AdCoreLog;

class DelayPingRunnable implements Runnable {
    final ReportCenter reporter;
    final DefaultReportEvent ping;

    DelayPingRunnable(final ReportCenter reporter, final DefaultReportEvent ping) {
        this.reporter = reporter;
        this.ping = ping;
    }

    @Override
    public void run() {
        AdCoreLog.d("SplashReporter", "delayPingInner");
        AdReporter.sendRecord(ping);
    }
}
