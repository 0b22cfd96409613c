/*
 * Starts a local backend server that this process trusts, then runs one time-sync round against
 * its domain. The result comes back through the completion callback, which stores it and counts
 * down a latch. The main looper is pumped while waiting, so the callback can also be delivered
 * there. The test checks the client address and that the server time is not earlier than the
 * test's start in whole seconds. It then waits for the background store to report the same time.
 */
package com.lanvenex.lib.timealign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvenex.lib.timealign.util.LogListener;
import com.tencent.qqlivetv.VolleyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** Time sync: the client asks the stand-in for its time and keeps the server's time and its own address. */
@RunWith(RobolectricTestRunner.class)
public class TimeSyncJobTest {
    /**
     * Created inside the test and stopped after each test by stopBackend.
     */
    private BackendServer backend;
    /**
     * Written by the sync callback; it stays null until that callback runs.
     */
    private ServerTimeInfo synced;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void serverTimeIsFetchedAndKept() throws Exception {
        backend = BackendServer.start();
        backend.trustInThisProcess();
        // As the app's start brings up its network.
        VolleyManager.init(RuntimeEnvironment.getApplication(), 4, false, null);
        // Holds a single count; the callback's countDown ends the wait loop.
        CountDownLatch done = new CountDownLatch(1);
        // Taken before the request is made, so the time the server returns cannot be earlier than
        // this, at second precision.
        long before = System.currentTimeMillis();
        TimeAlignManager.getInstance().startWithListener(RuntimeEnvironment.getApplication(), backend.domain(), "guid=g1",
                new LogListener() {
                    @Override
                    public void e(String tag, String message) {
                    }

                    @Override
                    public void i(String tag, String message) {
                    }
                }, (info, success) -> {
                    synced = info;
                    done.countDown();
                });
        // Runs at most 200 rounds, each an idle followed by a 25 ms await, which is about 5 s. It
        // stops as soon as the latch reaches zero.
        for (int i = 0; i < 200 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(25, TimeUnit.MILLISECONDS);
        }

        assertNotNull(synced);
        assertEquals("127.0.0.1", synced.clientIp);
        // Both sides are cut to whole seconds. For example, before = 10999 ms and serverTime =
        // 10500 ms both give 10, so the check passes.
        assertTrue(synced.serverTime / 1000 >= before / 1000);
        // The store writes in the background.
        for (int i = 0; i < 100 && TimeAlignManager.getInstance().getCachedServerTime().serverTime == 0; i++) {
            Thread.sleep(20);
        }
        // The loop above stops once the cached time is non-zero, after at most 100 sleeps of 20
        // ms. The cached time must then match the time the callback received.
        assertEquals(synced.serverTime, TimeAlignManager.getInstance().getCachedServerTime().serverTime);
    }
}
