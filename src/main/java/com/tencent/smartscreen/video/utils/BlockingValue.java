/*
 * Hands one value from a producer thread to threads waiting for it. setValue stores the value and
 * opens a one-shot latch, and awaitValue blocks until that happens or its timeout runs out.
 */
package com.tencent.smartscreen.video.utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public class BlockingValue<T> {
    private final AtomicReference<T> value;
    private final CountDownLatch latch;

    public BlockingValue() {
        this.value = new AtomicReference<>();
        this.latch = new CountDownLatch(1);
    }

    /**
     * The value is stored before the latch opens, so a released waiter sees it. Later calls
     * replace the value, but the latch stays open.
     */
    public void setValue(T data) {
        value.set(data);
        latch.countDown();
    }

    public T awaitValue(long timeoutMills) throws InterruptedException, TimeoutException {
        // A timeout of zero or less checks the latch once without waiting.
        boolean noTimeout = latch.await(timeoutMills, TimeUnit.MILLISECONDS);
        if (!noTimeout) {
            throw new TimeoutException("getValueTimeout" + timeoutMills);
        }
        return value.get();
    }
}
