/*
 * Appends one JSON item to a BusinessReporter's shared body array and persists the whole array.
 * Before that, it waits up to five seconds for the body to be initialised.
 */
package com.tencent.tads.report;

import com.tencent.adcore.utility.AdCoreLog;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将元素填入body的Task
 */
class AppendToBodyTask implements Runnable {

    final BusinessReporter reporter;
    final JSONObject item;

    AppendToBodyTask(BusinessReporter reporter, JSONObject item) {
        this.reporter = reporter;
        this.item = item;
    }

    @Override
    public void run() {
        try {
            reporter.latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            AdCoreLog.e("AbsBusinessReporter", "fillIntoBody wait error.", e);
        }

        // The append runs even if the wait timed out or was interrupted. If the body is still
        // null, the item is dropped.
        synchronized (reporter.bodyLock) {
            JSONArray body = reporter.body;
            if (body != null) {
                body.put(item);
                //包体增加后持久化一次
                reporter.saveBody(body.toString());
            }
        }
    }

}
