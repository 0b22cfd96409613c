/*
 * Tests the thread pools and the main-thread helpers. The first test runs one job on the IO pool
 * and one on the task pool and waits on a latch for both. It then idles the main looper so that
 * work posted with runOnMain runs, and thread-name prefixes show which pool ran each job. The
 * second test uses the main looper's controlled clock to check that a delayed post runs exactly at
 * its delay and that a cancelled one never runs.
 */
package com.tencent.qqlive.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilsTest {
    @Test
    public void backgroundWorkRunsOnItsPoolAndHandsResultsToTheMainThread() throws Exception {
        final List<String> threads = new ArrayList<>();
        // A one-element array, because the lambda cannot assign a local variable.
        final Thread[] mainRun = new Thread[1];
        final CountDownLatch done = new CountDownLatch(2);
        ThreadManager.getInstance().executeIo(() -> {
            // The two jobs can run at once on different threads, so adds to the shared list are
            // synchronized.
            synchronized (threads) {
                threads.add(Thread.currentThread().getName());
            }
            MainThreadUtils.runOnMain(() -> mainRun[0] = Thread.currentThread());
            done.countDown();
        });
        ThreadManager.getInstance().executeTask(() -> {
            synchronized (threads) {
                threads.add(Thread.currentThread().getName());
            }
            done.countDown();
        });
        // The five-second bound turns a stuck pool into a test failure instead of a hang.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // runOnMain from a worker thread only queues the work, and idling the main looper is what
        // runs it.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(Looper.getMainLooper().getThread(), mainRun[0]);
        assertTrue(threads.stream().anyMatch(name -> name.startsWith("IO-Thread-")));
        assertTrue(threads.stream().anyMatch(name -> name.startsWith("Task-Thread-")));
    }

    @Test
    public void delayedMainWorkWaitsItsDelayAndACancelledTaskNeverRuns() {
        final List<String> ran = new ArrayList<>();
        Runnable kept = () -> ran.add("kept");
        Runnable cancelled = () -> ran.add("cancelled");
        MainThreadUtils.postOnMainDelayed(kept, 1000);
        MainThreadUtils.postOnMainDelayed(cancelled, 500);
        // Cancelled before its 500 ms delay is reached.
        MainThreadUtils.cancelOnMain(cancelled);

        // At 999 ms nothing has run. One more millisecond reaches kept's 1000 ms delay, and the
        // cancelled task stays dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(0, ran.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("kept"), ran);
    }
}
