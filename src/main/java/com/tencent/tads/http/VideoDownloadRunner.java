/*
 * Downloads an order's video on the thread it runs on, blocking until the task's result or
 * timeout, and sets VIDEO_DONE in the loader's resultFlags on success. The latch is counted down
 * whether or not the download succeeded, so ResourceLoader can stop waiting for this runner.
 */
package com.tencent.tads.http;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.tads.data.TadOrder;

import java.util.concurrent.CountDownLatch;

class VideoDownloadRunner implements Runnable {
    final ResourceLoader loader;
    final TadOrder order;
    final long timeout;
    final CountDownLatch latch;

    VideoDownloadRunner(ResourceLoader loader, TadOrder order, long timeout,
                        CountDownLatch latch) {
        this.loader = loader;
        this.order = order;
        this.timeout = timeout;
        this.latch = latch;
    }

    @Override
    public void run() {
        AdCoreLog.i(ResourceLoader.TAG, "start download video");
        BaseDownloadTask downloadTask = new VideoDownloadTask(order, timeout);
        downloadTask.run();
        boolean downloadResult = downloadTask.waitForResult();
        AdCoreLog.i(ResourceLoader.TAG, "video download finish. result: " + downloadResult);
        if (downloadResult) {
            loader.resultFlags |= ResourceLoader.VIDEO_DONE;
        }

        latch.countDown();
    }
}
