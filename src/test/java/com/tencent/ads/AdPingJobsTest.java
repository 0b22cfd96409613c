/*
 * Starts one local backend server for the whole class and configures the ad SDK in the host's
 * order: domain first, then the IAdConfig settings, then AdManager.start. The tests then send
 * pings through PingReporter. awaitPing polls the pings the backend recorded until one matches.
 * One test checks the exposure parameters and that the exposure goes out only once, another that
 * inactive click items are skipped. The last checks that the host settings show up in AppAdConfig
 * and AdConfig.
 */
package com.tencent.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.service.PingReporter;
import com.tencent.ads.view.AdRequest;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Predicate;

import backend.AdApi;
import backend.BackendServer;

/**
 * Ad pings reach the stand-in ad server with the parameters the reporter builds, after the host
 * configures the SDK the way the player kit does (IAdConfig, then AdManager.start).
 */
@RunWith(RobolectricTestRunner.class)
public class AdPingJobsTest {
    /**
     * Static because it is started once in the BeforeClass method and shared by every test.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startServer() throws Exception {
        backend = BackendServer.start();
        backend.trustInThisProcess();
    }

    /**
     * Each test calls this first, so the domain and settings are in place before any ping or
     * config read.
     */
    private void configureLikeThePlayerKit() {
        AppAdConfig.getInstance().setDomain(backend.domain());
        IAdConfig config = AdManager.getAdConfig();
        config.setTvChid("car_chid");
        config.setOpenLandingPageWay(IAdConfig.WEBVIEW);
        config.setUseMma(true);
        AdManager.getInstance().start(RuntimeEnvironment.getApplication(), "");
    }

    /**
     * Polls every 20 ms for up to 10 s and returns the first matching ping in the whole list, so a
     * ping from earlier also counts. On timeout it throws an AssertionError that shows how many
     * pings were recorded.
     */
    private static AdApi.Ping awaitPing(Predicate<AdApi.Ping> match) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            List<AdApi.Ping> pings = AdApi.pings();
            for (AdApi.Ping ping : pings) {
                if (match.test(ping)) {
                    return ping;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no such ping in " + AdApi.pings().size());
    }

    /**
     * Builds a request whose response has the id "aid-" + vid and holds one item with the given
     * oid, type TL and lookCount 1. The main report points at /p on the backend with the given oid
     * and a second argument of 2.
     */
    private static AdRequest prerollWithOneAd(String vid, long oid) {
        AdRequest request = new AdRequest(vid, "cover1", 1);
        AdResponse response = new AdResponse(request, "aid-" + vid, String.valueOf(oid), 1);
        response.setVid(vid);
        AdItem item = new AdItem();
        item.setOid(oid);
        item.setAdType("TL");
        item.setLookCount(1);
        item.setMainReport(new ReportItem("https://" + backend.domain() + "/p?oid=" + oid, 2));
        response.setAdItems(new AdItem[]{item});
        request.setAdResponse(response);
        return request;
    }

    @Test
    public void exposurePingCarriesTheRequestParametersOnceItsTimeComes() throws Exception {
        configureLikeThePlayerKit();
        AdRequest request = prerollWithOneAd("vidA", 1001L);

        PingReporter.handlePing(request, 0, 1, false, false);   // before the report time: nothing yet
        // At position 2 the exposure goes out. The next call waits for the /p ping tagged with
        // this vid.
        PingReporter.handlePing(request, 0, 2, false, false);
        AdApi.Ping ping = awaitPing(p -> p.path.equals("/p") && "vidA".equals(p.params.get("vid")));

        // For example, vidA with oid 1001 gives oid=1001, l=aid-vidA, chid=car_chid from the
        // config, lcount=1 and t=2.
        assertEquals("1001", ping.params.get("oid"));
        assertEquals("aid-vidA", ping.params.get("l"));
        assertEquals("car_chid", ping.params.get("chid"));
        assertEquals("1", ping.params.get("lcount"));
        assertEquals("2", ping.params.get("t"));

        // the main report is sent once: a later position sends no second exposure
        PingReporter.handlePing(request, 0, 5, false, false);
        // The pause gives a second exposure time to arrive before the pings are counted.
        Thread.sleep(300);
        long exposures = AdApi.pings().stream().filter(p -> p.path.equals("/p") && "vidA".equals(p.params.get("vid"))).count();
        assertEquals(1, exposures);
        // The main report's sent flag must be set once the exposure has gone out.
        assertTrue(request.getAdResponse().getAdItems()[0].getMainReport().isSent());
    }

    @Test
    public void clickPingGoesOutForActiveItemsOnly() throws Exception {
        configureLikeThePlayerKit();
        ReportClickItem active = new ReportClickItem("https://" + backend.domain() + "/lclick?busi=ping&oid=2001", 1, 1);
        ReportClickItem inactive = new ReportClickItem("https://" + backend.domain() + "/lclick?busi=ping&oid=2002", 1, 1);
        // Status 0 marks this item inactive, and the other keeps its constructor state. The
        // inactive item is placed first, so the test also shows that skipping it does not stop the
        // active one.
        inactive.setStatus(0);

        PingReporter.sendClickPings(new ReportClickItem[]{inactive, active});
        awaitPing(p -> p.path.equals("/lclick") && "2001".equals(p.params.get("oid")));
        // Waits so that an /lclick ping for 2002 sent late would still be caught by the check.
        Thread.sleep(300);
        assertTrue(AdApi.pings().stream().noneMatch(p -> "2002".equals(p.params.get("oid"))));
    }

    @Test
    public void hostSettingsReachTheConfigTheVideoAdsRead() {
        configureLikeThePlayerKit();
        assertEquals(IAdConfig.WEBVIEW, AppAdConfig.getInstance().getOpenLandingPageWay());
        assertTrue(AppAdConfig.getInstance().isUseMma());
        // The monitor URL must be built on the backend domain set in configureLikeThePlayerKit.
        assertTrue(AdConfig.getInstance().getMonitorUrl().startsWith("https://" + backend.domain() + "/"));
        // Only two of the six flags are checked: after this call, skip must be off and the
        // count-down on.
        AdManager.getAdConfig().setAppUI(false, true, false, true, false, true);
        assertEquals(false, AppAdConfig.getInstance().isShowSkip());
        assertEquals(true, AppAdConfig.getInstance().isShowCountDown());
    }
}
