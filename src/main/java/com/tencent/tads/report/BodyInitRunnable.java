/*
 * Loads the previously saved report body through ReportCenter.readLastBody and, if one exists,
 * installs it as bodyArray under bodyLock. It then releases bodyInitLatch so that writers waiting
 * on it can go ahead.
 */
package com.tencent.tads.report;

import com.tencent.adcore.utility.AdCoreLog;

import org.json.JSONArray;

/**
 * 开屏日志体初始化对应的runnable
 */
class BodyInitRunnable implements Runnable {
    final ReportCenter reporter;

    BodyInitRunnable(final ReportCenter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        final JSONArray body = reporter.readLastBody();
        if (body != null) {
            synchronized (reporter.bodyLock) {
                reporter.bodyArray = body;
                AdCoreLog.d("SplashReporter", "last body init finished, body: " + reporter.bodyArray);
            }
        }
        // Counted down even when no body was read, so waiters are released on a null result too.
        reporter.bodyInitLatch.countDown();
    }
}
