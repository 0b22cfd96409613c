/*
 * Appends one JSON record to ReportCenter's shared bodyArray and saves the whole array with
 * saveBody. It first waits for the previous body to finish loading, so the record lands in the
 * restored array.
 */
package com.tencent.tads.report;

import com.tencent.adcore.utility.AdCoreLog;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

class FillBodyRunnable implements Runnable {
    final ReportCenter reporter;
    final JSONObject body;

    FillBodyRunnable(final ReportCenter reporter, final JSONObject body) {
        this.reporter = reporter;
        this.body = body;
    }

    @Override
    public void run() {
        // await returns false after 10 seconds without throwing, so a slow load only delays this
        // write and does not cancel it.
        try {
            // 等待上个body初始化完成
            reporter.bodyInitLatch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            AdCoreLog.e("SplashReporter", "fillIntoBody wait error.", e);
        }
        // After a timeout or interrupt, the append still goes into whatever bodyArray holds at
        // that moment. Any failure while saving is caught, so run never throws.
        try {
            synchronized (reporter.bodyLock) {
                reporter.bodyArray.put(body);
                reporter.saveBody(reporter.bodyArray.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
