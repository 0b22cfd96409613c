/*
 * Downloads an order's image on the thread it runs on, blocking until the task's result or
 * timeout, and sets IMAGE_DONE in the loader's resultFlags on success. The latch is counted down
 * whether or not the download succeeded, so ResourceLoader can stop waiting for this runner.
 */
package com.tencent.tads.http;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.tads.data.TadOrder;

import java.util.concurrent.CountDownLatch;

class ImageDownloadRunner implements Runnable {
    final ResourceLoader loader;
    final TadOrder order;
    final long timeout;
    final CountDownLatch latch;

    ImageDownloadRunner(ResourceLoader loader, TadOrder order, long timeout,
                        CountDownLatch latch) {
        this.loader = loader;
        this.order = order;
        this.timeout = timeout;
        this.latch = latch;
    }

    @Override
    public void run() {
        AdCoreLog.i(ResourceLoader.TAG, "start download image");
        BaseDownloadTask downloadTask = new ImageDownloadTask(order, timeout);
        downloadTask.run();
        boolean downloadResult = downloadTask.waitForResult();
        AdCoreLog.i(ResourceLoader.TAG, "image download finish. result: " + downloadResult);
        if (downloadResult) {
            loader.resultFlags |= ResourceLoader.IMAGE_DONE;
        }

        latch.countDown();
    }

}
