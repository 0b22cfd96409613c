/*
 * Sends ad requests through a BaseAdView subclass against a server that is started once for the
 * class, and checks what the SDK makes of each answer. RequestingView overrides the two outcome
 * callbacks to store the response or the error and release a latch, so request blocks for up to 10
 * s until either one arrives. Before each test startSdk sets the app context and the server domain
 * and starts AdManager. Each test picks a vid and an ad type number and checks the parsed items,
 * the pings or the failure code. Further tests cover the device parameter of a polling request and
 * the crash time kept in the ad-free preferences.
 */
package com.tencent.ads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.adcore.service.AdCoreSessionManager;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.service.AdPlayController;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.service.PingReporter;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.tads.main.AdManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.AdApi;
import backend.BackendServer;

/**
 * The lview request of an ad view reaches the stand-in ad server; its XML answer is parsed and
 * built into the ad response the view handles, or into the failure it fires.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRequestJobsTest {
    /**
     * Static because it is started once in startServer and shared by every test of the class.
     */
    private static BackendServer backend;

    /** The ad view's request flow as the player's ad views inherit it, with its two outcomes kept. */
    private static final class RequestingView extends BaseAdView {
        /**
         * One count, so whichever callback fires first releases request; a later callback would
         * not block.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Volatile because the callbacks may run on a thread other than the test thread waiting on
         * the latch.
         */
        volatile AdResponse response;
        volatile ErrorCode error;

        RequestingView() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void handlerAdResponse(AdResponse adResponse) {
            response = adResponse;
            done.countDown();
        }

        @Override
        public void fireFailedEvent(ErrorCode errorCode) {
            error = errorCode;
            done.countDown();
        }

        RequestingView request(String vid, int adType) throws InterruptedException {
            requestAd(new AdRequest(vid, "cover1", adType));
            // Fails the test if neither callback arrives within 10 seconds, instead of letting it
            // hang.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        backend = BackendServer.start();
        backend.trustInThisProcess();
    }

    @Before
    public void startSdk() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // Set again before every test because unreachableServerFailsWith504 points the shared
        // singleton at a refused port.
        AppAdConfig.getInstance().setDomain(backend.domain());
        AdManager.getInstance().start(RuntimeEnvironment.getApplication(), "");
    }

    @Test
    public void prerollAnswerIsParsedAndItsVideosResolved() throws Exception {
        RequestingView view = new RequestingView().request("vidP", 1);

        assertNull(view.error);
        AdItem[] items = view.response.getAdItems();
        // Items keep the answer's order: the 15000 ms first item is oid 1001, and the second item
        // resolves to the 1002 material.
        assertEquals(2, items.length);
        assertEquals(1001L, items[0].getOid());
        assertEquals(15000, items[0].getDuration());
        assertTrue(items[0].isSkippable());
        assertEquals(5, items[0].getSkipOffset());
        assertTrue(items[0].getVideoItem().getUrlList().get(0).endsWith("/ad/material/1001.mp4"));
        assertTrue(items[1].getVideoItem().getUrlList().get(0).endsWith("/ad/material/1002.mp4"));
        assertEquals("avidP", view.response.getAid());
    }

    @Test
    public void pauseAnswerKeepsItsImageAndPings() throws Exception {
        // Ad type 2 yields the pause answer, whose single item carries the image URL and the
        // report and click pings.
        AdItem item = new RequestingView().request("vidZ", 2).response.getAdItems()[0];

        assertEquals(2001L, item.getOid());
        assertTrue(item.getUrlList().get(0).endsWith("/ad/material/2001.png"));
        assertTrue(item.getMainReport().getUrl().contains("/p?oid=2001&vid=vidZ"));
        assertTrue(item.getClickReports()[0].getUrl().contains("/lclick?busi=ping&oid=2001"));
    }

    @Test
    public void noAdFailsWith101AndSendsTheEmptyPing() throws Exception {
        RequestingView view = new RequestingView().request("vidE", 6);

        assertNull(view.response);
        // An empty answer produces no response, only a failure with code EC101.
        assertEquals(ErrorCode.EC101, view.error.getCode());
        long end = System.currentTimeMillis() + 10_000;
        // The empty ping is sent after the failure callback, so the ping log is polled for up to
        // 10 s for one with oid 1 and vid vidE, and the test fails with a message if the deadline
        // passes first.
        while (AdApi.pings().stream().noneMatch(p -> "1".equals(p.params.get("oid")) && "vidE".equals(p.params.get("vid")))) {
            assertTrue("no empty ping", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** A polling request names the device the host's ad listener gave the session. */
    @Test
    public void pollingRequestNamesTheSessionDevice() {
        AdCoreSessionManager.getInstance().setDevice("car_unit");

        // The second argument true marks the request as a polling one, and its params must carry
        // the device set on the session just before.
        assertEquals("car_unit", PingReporter.buildRequestParams(new AdRequest("vidP", "cover1", 1), true).get("device"));
    }

    /** A played video's ad-free record is saved into the crash time's file and keeps the crash time there. */
    @Test
    public void savingAPlayedVideoKeepsTheStoredCrashTime() {
        AdPlayController controller = AdPlayController.getInstance();
        // The crash time is stored first, and saving the video's record afterwards must not remove
        // it from the same "adFreeInterval" preferences.
        controller.updateCrashTime();
        controller.updateVideoInfo("vidC", null);

        assertTrue(AdPlayController.getHookedPreferences(RuntimeEnvironment.getApplication(), "adFreeInterval", 0)
                .getLong("crash_time", 0) > 0);
    }

    @Test
    public void unreachableServerFailsWith504() throws Exception {
        // The refused port makes the request fail with EC504; startSdk restores the domain before
        // the next test.
        AppAdConfig.getInstance().setDomain("127.0.0.1:1");
        RequestingView view = new RequestingView().request("vidU", 1);

        assertEquals(ErrorCode.EC504, view.error.getCode());
    }
}
