/*
 * Each timeline test builds a landscape activity, starts the backend, loads the glacier long video
 * and then advances the main looper clock with play(ms), checking ad and player state at points
 * along the way. The preroll test follows the two ad items through their countdown into the
 * feature. The midroll test seeks to just before the 60 s point and checks that the feature's
 * position holds while the midroll shows. The others cover caching an ad image without an md5, an
 * unreachable ad domain and a stop during the preroll. Exposures are counted by oid and vid: 1001
 * and 1002 for the preroll items and 3001 for the midroll.
 */
package com.tencent.ads.v2.videoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.tencent.ads.utility.FileCache;
import com.tencent.ads.v2.videoad.midroll.MidrollAd;
import com.tencent.ads.v2.videoad.preroll.LinkageAdPrerollView;
import com.tencent.qqliveaudiobox.player.Player;
import com.tencent.qqliveaudiobox.player.PlayerTestEnv;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqlivetv.BaseTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;

import backend.AdApi;
import backend.BackendServer;

/**
 * A long video's play request first plays the preroll the stand-in ad server gives for it (two ads,
 * 15 s and 5 s): its view counts down over the player as the ad videos play, then the feature
 * starts; at the point the preroll's answer names, the midroll plays over the paused feature.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PrerollJobTest {

    private static long exposures(String oid, String vid) {
        // Counts across the whole ping log, so the assertions only check that a count is above
        // zero or still zero.
        return AdApi.pings().stream().filter(p -> "/p".equals(p.path) && oid.equals(p.params.get("oid"))
                && vid.equals(p.params.get("vid"))).count();
    }

    /** Lets the player clock run for the given time, a tick at a time. */
    private static void play(long ms) throws InterruptedException {
        // The clock moves in whole 250 ms ticks, so the time is rounded up: play(3000) runs 12
        // ticks, and play(1100) would run 5 ticks, or 1250 ms. The 5 ms sleep gives work on other
        // threads time to run between ticks.
        for (long t = 0; t < ms; t += 250) {
            ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** The ad server is the one the player's host config names, as the app hands it to the player SDK. */
    private static Player load(View root) {
        // Callers start the backend before this, so the player's video-info and ad requests have a
        // server to reach.
        Player player = PlayerTestEnv.buildLongVideoPlayer((FragmentActivity) root.getContext());
        VideoInfo2 video = new VideoInfo2();
        video.setCid("c_glacier");
        video.setVid("v_glacier_main");
        player.load(video);
        return player;
    }

    private static View screen() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get().findViewById(android.R.id.content);
    }

    @Test
    public void prerollCountsDownThenTheFeaturePlays() throws Exception {
        BackendServer backend = PlayerTestEnv.start();
        View root = screen();
        Player player = load(root);

        // Waiting for the core's ad flag first means the view lookup below happens after the
        // preroll has started.
        assertTrue(BaseTestEnv.await(() -> player.getPlayerContext().getPlayerCore().isPlayingAD()));
        LinkageAdPrerollView ad = BaseTestEnv.find(root, LinkageAdPrerollView.class);
        assertTrue(ad != null && ad.isShown());
        // While the preroll plays, the player's own state stays PRE_AD_PREPARED and not PLAYING.
        assertEquals(PlayerState.PRE_AD_PREPARED, player.getPlayerContext().getPlayerInfo().getState());
        assertTrue(com.tencent.tads.main.AppAdConfig.getInstance().isPlayingAd());
        assertTrue(BaseTestEnv.await(() -> exposures("1001", "v_glacier_main") > 0));

        play(3000);
        // The preroll is 15 s plus 5 s, or 20 s, so after 3000 ms of clock the countdown reads 20
        // − 3 = 17.
        assertTrue(BaseTestEnv.await(() -> ad.lastCountdown == 17));
        assertFalse(player.getPlayerContext().getPlayerInfo().getState() == PlayerState.PLAYING);

        // 3 s plus 18 s is 21 s, which is past both ads' 20 s, so the feature is playing, the
        // preroll view is gone and the second item (1002) has sent its exposure.
        play(18000);
        assertTrue(BaseTestEnv.await(() -> player.getPlayerContext().getPlayerInfo().getState() == PlayerState.PLAYING));
        assertFalse(player.getPlayerContext().getPlayerCore().isPlayingAD());
        assertFalse(com.tencent.tads.main.AppAdConfig.getInstance().isPlayingAd());
        assertTrue(BaseTestEnv.find(root, LinkageAdPrerollView.class) == null);
        assertTrue(exposures("1002", "v_glacier_main") > 0);
    }

    /** The preroll's answer puts the midroll at 60 s: the feature pauses under it and goes on after it. */
    @Test
    public void midrollPlaysAtItsPointThenTheFeatureGoesOn() throws Exception {
        BackendServer backend = PlayerTestEnv.start();
        View root = screen();
        Player player = load(root);
        assertTrue(BaseTestEnv.await(() -> player.getPlayerContext().getPlayerCore().isPlayingAD()));
        // 21 s clears the 20 s preroll while the feature is still far short of the 60 s point, so
        // no midroll may be present yet.
        play(21000);
        assertTrue(BaseTestEnv.await(() -> player.getPlayerContext().getPlayerInfo().getState() == PlayerState.PLAYING));
        assertTrue(BaseTestEnv.find(root, MidrollAd.class) == null);

        // Seeking to 59 s means the following 2 s of clock crosses the 60 s point.
        player.getPlayerContext().getPlayerCore().seekTo(59000);
        play(2000);
        assertTrue(BaseTestEnv.await(() -> player.getPlayerContext().getPlayerCore().isPlayingAD()));
        MidrollAd ad = BaseTestEnv.find(root, MidrollAd.class);
        assertTrue(ad != null && ad.isShown());
        assertTrue(BaseTestEnv.await(() -> exposures("3001", "v_glacier_main") > 0));
        // The position is taken once the midroll plays; five more seconds must leave it unchanged,
        // which shows the feature is paused under the ad.
        long position = player.getPlayerContext().getPlayerCore().getCurrentPosition();
        play(5000);
        assertEquals(position, player.getPlayerContext().getPlayerCore().getCurrentPosition());

        // After seven more seconds the midroll is expected to be over, and one further second of
        // feature must move the position past the recorded one.
        play(7000);
        assertTrue(BaseTestEnv.await(() -> !player.getPlayerContext().getPlayerCore().isPlayingAD()));
        assertTrue(BaseTestEnv.find(root, MidrollAd.class) == null);
        play(1000);
        assertTrue(player.getPlayerContext().getPlayerCore().getCurrentPosition() > position);
    }

    /** A linkage preroll's app image is prefetched into the ad image cache, also when its answer gives no md5. */
    @Test
    public void appImageWithoutMd5IsFetchedIntoTheCache() throws Exception {
        BackendServer backend = PlayerTestEnv.start();
        String url = "https://" + backend.domain() + "/ad/material/1001.png";

        // A null md5 is the case under test; the file must then exist at the cache path derived
        // from the same URL.
        FileCache.fetchImageToCache(url, null);

        assertTrue(new File(FileCache.getPicCachePath(url)).exists());
    }

    @Test
    public void unreachableAdServerLeavesNoPrerollAndTheFeaturePlays() throws Exception {
        BackendServer backend = PlayerTestEnv.start();
        View root = screen();
        // Port 1 on loopback refuses connections, so the ad request fails quickly. The finally
        // restores the backend domain because AppAdConfig is a process-wide singleton that later
        // tests rely on.
        com.tencent.ads.service.AppAdConfig.getInstance().setDomain("127.0.0.1:1");
        Player player;
        try {
            player = load(root);
            assertTrue(BaseTestEnv.await(() -> player.getPlayerContext().getPlayerInfo().getState() == PlayerState.PLAYING));
        } finally {
            com.tencent.ads.service.AppAdConfig.getInstance().setDomain(backend.domain());
        }
        assertFalse(player.getPlayerContext().getPlayerCore().isPlayingAD());
        // Passes either when no preroll view was ever added or when one was left hidden.
        assertTrue(BaseTestEnv.find(root, LinkageAdPrerollView.class) == null || !BaseTestEnv.find(root, LinkageAdPrerollView.class).isShown());
    }

    @Test
    public void stoppingDuringThePrerollClosesItAndOpensNoFeature() throws Exception {
        BackendServer backend = PlayerTestEnv.start();
        View root = screen();
        Player player = load(root);
        assertTrue(BaseTestEnv.await(() -> player.getPlayerContext().getPlayerCore().isPlayingAD()));

        // 25 s of clock is longer than the whole 20 s preroll, so zero exposures for the second
        // item show that the stop ended the preroll before it.
        player.stop();
        play(25000);

        assertTrue(BaseTestEnv.await(() -> BaseTestEnv.find(root, LinkageAdPrerollView.class) == null));
        assertFalse(player.getPlayerContext().getPlayerCore().isPlayingAD());
        assertFalse(player.getPlayerContext().getPlayerInfo().getState() == PlayerState.PLAYING);
        assertEquals(0, exposures("1002", "v_glacier_main"));
    }
}
