/*
 * Loads the previously saved report body into a BusinessReporter under its body lock, then
 * releases the latch that AppendToBodyTask waits on.
 */
package com.tencent.tads.report;

import com.tencent.adcore.utility.AdCoreLog;

import org.json.JSONArray;

/**
 * 初始化上报body的Task
 */
class BodyInitTask implements Runnable {

    final BusinessReporter reporter;

    BodyInitTask(BusinessReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        JSONArray body = BusinessReporter.loadLastBody(reporter);
        if (body != null) {
            synchronized (reporter.bodyLock) {
                reporter.body = body;
                AdCoreLog.d("AbsBusinessReporter", "last body init finished, body: " + body);
            }
        }
        // Counted down even when nothing was loaded, so waiting appenders are not held for the
        // full timeout.
        reporter.latch.countDown();
    }

}
