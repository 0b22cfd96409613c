/*
 * Runnable that logs and then hands the two lists captured at construction to
 * AdReporter.reportUrls, so the send happens on whichever thread runs it.
 */
package com.tencent.tads.report;

import com.tencent.adcore.utility.AdCoreLog;

import java.util.ArrayList;

class DelayPingOthersRunnable implements Runnable {
    final ReportCenter reporter;
    final ArrayList pings;
    final ArrayList others;

    DelayPingOthersRunnable(final ReportCenter reporter, final ArrayList pings, ArrayList others) {
        this.reporter = reporter;
        this.pings = pings;
        this.others = others;
    }

    @Override
    public void run() {
        AdCoreLog.d("SplashReporter", "delayPingOthers");
        AdReporter.reportUrls(pings, others);
    }
}
