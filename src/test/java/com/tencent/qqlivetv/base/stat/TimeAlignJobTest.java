/*
 * Notes the wall clock and starts the SDK, whose init asks the TV domain for the server time. The
 * test waits until TimeAlignManager caches a non-zero server time. It then checks that the
 * reported client IP is loopback and that the server time is not earlier than the moment noted.
 */
package com.tencent.qqlivetv.base.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvenex.lib.timealign.TimeAlignManager;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.smartscreen.video.SdkTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SDK's start aligns the time against the TV domain (TimeAlignInitializer), the stand-in here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeAlignJobTest {
    @Test
    public void theStartFetchesTheServerTimeFromTheTvDomain() throws Exception {
        // Taken before the SDK starts, so any server time fetched afterwards must be at least
        // this.
        long before = System.currentTimeMillis();
        SdkTestEnv.startSdk();
        // serverTime stays 0 until a reply has been cached.
        assertTrue(BaseTestEnv.await(() -> TimeAlignManager.getInstance().getCachedServerTime().serverTime != 0));
        assertEquals("127.0.0.1", TimeAlignManager.getInstance().getCachedServerTime().clientIp);
        // Both values are compared in whole seconds, so sub-second differences between the two
        // clocks do not fail the check.
        assertTrue(TimeAlignManager.getInstance().getCachedServerTime().serverTime / 1000 >= before / 1000);
    }
}
