/*
 * Drives a long-video player in a landscape Robolectric activity and checks the pause ad's life: a
 * pause puts a PauseAdView with a drawn image on screen and records its exposure at the ad server,
 * and playing again removes the view. The helpers share the server's ping log: exposures counts
 * pings on the "/p" path carrying oid 2001 and the given vid. play starts the backend, loads the
 * glacier video and steps the main looper until the player reaches PLAYING, so each direct pause
 * lands after the preroll. In portrait the opposite holds: for two seconds nothing shows and no
 * new exposure is recorded.
 */
package com.tencent.ads.v2.normalad.pause;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.qqliveaudiobox.player.Player;
import com.tencent.qqliveaudiobox.player.PlayerTestEnv;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailJobTest;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.videolite.android.component.player.PlayerIds;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import backend.AdApi;
import backend.BackendServer;

/** The detail page's pause shows the pause ad from the stand-in ad server; its play again hides it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PauseAdJobTest {

    /**
     * True only when the ad view exists and its image view is attached, shown and holds a
     * drawable, so a view found before its image is set does not count yet.
     */
    private static boolean showsImage(PauseAdView ad) {
        return ad != null && ad.contentImageView != null && ad.contentImageView.isShown()
                && ad.contentImageView.getDrawable() != null;
    }

    private static long exposures(String vid) {
        // Counts over the whole recorded log, so callers either only need the count above zero or
        // compare it with a count taken before their action, as the portrait test does.
        return AdApi.pings().stream().filter(p -> "/p".equals(p.path)
                && "2001".equals(p.params.get("oid")) && vid.equals(p.params.get("vid"))).count();
    }

    private static Player play(View root) throws Exception {
        // The backend has to be up before the player is built so that its loads reach the server.
        BackendServer backend = PlayerTestEnv.start();
        Player player = PlayerTestEnv.buildLongVideoPlayer((FragmentActivity) root.getContext());
        VideoInfo2 video = new VideoInfo2();
        video.setCid("c_glacier");
        video.setVid("v_glacier_main");
        player.load(video);
        // the preroll plays first, on the player's clock
        assertTrue(BaseTestEnv.await(() -> {
            // Each poll moves the main looper clock by 250 ms, and that clock is what carries the
            // preroll through to the feature's PLAYING state.
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            return player.getPlayerContext().getPlayerInfo().getState() == PlayerState.PLAYING;
        }));
        return player;
    }

    private static View screen() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get().findViewById(android.R.id.content);
    }

    @Test
    public void thePagesPauseShowsThePauseAdImageAndSendsItsExposure() throws Exception {
        // Goes through the detail page's own player context, so the pause below comes from the
        // page's controls rather than from a direct Player.pause call.
        PlayerContext context = VideoDetailJobTest.openAndPlay("txvideo://v.qq.com/VideoDetailActivity?cid=c_glacier&vid=v_glacier_main");
        View root = context.getActivity().findViewById(android.R.id.content);
        View playButton = root.findViewById(PlayerIds.play_btn);

        // the page's own pause: its play button in the player's controls
        playButton.performClick();

        assertTrue(BaseTestEnv.await(() -> showsImage(BaseTestEnv.find(root, PauseAdView.class))));
        assertTrue(BaseTestEnv.await(() -> exposures("v_glacier_main") > 0));

        // The same button toggles back to play; the await then passes only once no PauseAdView is
        // left under the root.
        playButton.performClick();

        assertTrue(BaseTestEnv.await(() -> BaseTestEnv.find(root, PauseAdView.class) == null));
    }

    /** A second pause while paused (a repeated pause command) keeps one pause ad, which play again hides. */
    @Test
    public void aSecondPauseLeavesNoPauseAdBehindPlayAgain() throws Exception {
        View root = screen();
        Player player = play(root);

        player.pause();
        assertTrue(BaseTestEnv.await(() -> showsImage(BaseTestEnv.find(root, PauseAdView.class))));
        // The second pause arrives while already paused; if it stacked another ad view, find could
        // still return one after resume and the await below would time out.
        player.pause();
        player.resume();

        assertTrue(BaseTestEnv.await(() -> BaseTestEnv.find(root, PauseAdView.class) == null));
    }

    @Test
    @Config(qualifiers = "port")
    public void noPauseAdInPortrait() throws Exception {
        View root = screen();
        Player player = play(root);

        long before = exposures("v_glacier_main");
        player.pause();

        // A fixed 2000 ms window is polled instead of an await because the expected outcome is
        // that nothing happens; every 50 ms the looper is idled and the test fails at once if an
        // image shows or the exposure count rises above the one taken before the pause.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            assertFalse(showsImage(BaseTestEnv.find(root, PauseAdView.class)) || exposures("v_glacier_main") > before);
            Thread.sleep(50);
        }
    }
}
