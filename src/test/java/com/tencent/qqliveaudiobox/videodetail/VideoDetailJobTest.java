/*
 * Robolectric tests of the video detail page, driven end to end from a deep link or an intent.
 * open() starts the player test environment, routes the link through RouterAdapter and hands the
 * started intent to play(). play() builds the activity, keeps it in the static page field, finds
 * the fragment by its tag, and steps the main looper until the presenter's play context reaches
 * the wanted state. The tests then read the returned PlayerContext and the page's views to check
 * four things: playback, the error layer's retry event on the context's event bus, a history
 * record after pausing, and how the data center converts an episode's head time.
 */
package com.tencent.qqliveaudiobox.videodetail;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import com.tencent.qqliveaudiobox.player.PlayerTestEnv;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.IntBoolEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.videodetail.data.VideoDetailBundleBean;
import com.tencent.qqliveaudiobox.videodetail.data.VideoDetailDataCenter;
import com.tencent.qqliveaudiobox.videodetail.view.VideoDetailActivity;
import com.tencent.qqliveaudiobox.videodetail.view.VideoDetailFragment;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.qqlivetv.dataparse.bean.VideoData;
import com.tencent.videolite.android.component.player.PlayerIds;

import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.tencent.smartscreen.video.api.KTHistoryInfo;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail page opened by its deep link, on the stand-in backend and the player kit's stand-in core. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailJobTest {
    /** The page the last openAndPlay opened, for tests that take it through its lifecycle. */
    static ActivityController<VideoDetailActivity> page;

    /**
     * Shorthand for open() with PLAYING as the target state; tests that expect another state, such
     * as an error, call open() directly.
     */
    public static PlayerContext openAndPlay(String deepLink) throws Exception {
        return open(deepLink, PlayerState.PLAYING);
    }

    /** The page a deep link opens, as the host starts it, once its player is in the state. */
    static PlayerContext open(String deepLink, PlayerState state) throws Exception {
        // The player test environment has to be running before the page exists, because play()
        // waits on the state of the page's player.
        PlayerTestEnv.start();
        Application app = RuntimeEnvironment.getApplication();
        // openWithoutContext reports whether the link was handled, so an unrouted link fails here
        // instead of later as a null intent.
        assertTrue(RouterAdapter.openWithoutContext(deepLink));
        // Idling runs work the route posted to the main looper, so the started activity is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the next recorded start; if nothing started it is null,
        // which play() rejects.
        return play(shadowOf(app).getNextStartedActivity(), state);
    }

    /** The page an intent opens, as the host starts it, once its player is in the state. */
    public static PlayerContext play(Intent intent, PlayerState state) throws Exception {
        assertNotNull(intent);
        // setup() takes the activity through create, start and resume, and the controller is kept
        // in page for later view lookups.
        page = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        // Lets fragment work queued during setup run, so the tag lookup below can find the
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        VideoDetailFragment fragment = (VideoDetailFragment) page.get().getSupportFragmentManager().findFragmentByTag("VideoDetailFragment");
        assertNotNull(fragment);
        // the preroll plays first, on the player's clock
        assertTrue(BaseTestEnv.await(() -> {
            // Each poll advances the main looper by 250 ms, so timed player work such as the
            // preroll moves on; polling stops once the presenter has a context in the wanted
            // state.
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            return fragment.presenter.getPlayContext() != null
                    && fragment.presenter.getPlayContext().getPlayerInfo().getState() == state;
        }));
        return fragment.presenter.getPlayContext();
    }

    @Test
    public void deepLinkOpensTheCoverAndPlaysTheVideo() throws Exception {
        // an episode past the list's first page, with no history of the cover
        PlayerContext context = openAndPlay("txvideo://v.qq.com/VideoDetailActivity?cid=c_river&vid=c_river_120");
        // The vid in the link lies past the list's first page, yet it is still the one loaded.
        assertEquals("c_river_120", context.getPlayerData().getVid());
        assertTrue(context.getPlayerCore().isPlaying());
        // after the preroll the controls are back, with the video's title
        TextView title = context.getActivity().findViewById(PlayerIds.titleUnit);
        // The title view being shown shows that the controls returned after the preroll; its text
        // must match the player data's title.
        assertTrue(title.isShown());
        assertEquals(context.getPlayerData().getTitle(), title.getText().toString());
    }

    /** The page's retry is heard here as the page hears it: a request to play (episode 1) again. */
    public static class PlayRequests {
        /**
         * The subscriber may be called on the posting thread while the test's await reads the
         * list, hence a concurrent list.
         */
        final List<Integer> episodes = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onPlayIndexVideoEvent(IntBoolEvent event) {
            // Records the index each play request carries; the retry is expected to send 1.
            episodes.add(event.value);
        }
    }

    @Test
    public void anUnknownVideoShowsTheErrorLayerWhoseRetryAsksThePageToPlayAgain() throws Exception {
        // The unknown cid and vid drive the player into ERROR_PLAYER_INNER, so open() waits for
        // that state instead of PLAYING.
        PlayerContext context = open("txvideo://v.qq.com/VideoDetailActivity?cid=c_missing&vid=v_missing",
                PlayerState.ERROR_PLAYER_INNER);
        assertTrue(BaseTestEnv.await(() -> {
            View layer = page.get().findViewById(PlayerIds.errorVisibilityPanel);
            return layer != null && layer.isShown() && layer.findViewById(PlayerIds.error_retry).isShown();
        }));
        // its "try again later" is a line of text under the error, not a button
        View tip = page.get().findViewById(PlayerIds.errorVisibilityPanel).findViewById(IdRes.errorRetryText);
        // A missing background and no click handling are what distinguish the tip text from a
        // button.
        assertTrue(tip.isShown() && tip.getBackground() == null && !tip.isClickable());
        PlayRequests requests = new PlayRequests();
        // Registering just before the click means only events posted from the retry onward are
        // recorded.
        context.getEventBus().register(requests);
        page.get().findViewById(PlayerIds.errorVisibilityPanel).findViewById(PlayerIds.error_retry).performClick();
        assertTrue(BaseTestEnv.await(() -> requests.episodes.contains(1)));
    }

    @Test
    public void pausingAfterWatchingRecordsTheHistoryWithItsPosition() throws Exception {
        PlayerContext context = openAndPlay("txvideo://v.qq.com/VideoDetailActivity?cid=c_glacier&vid=v_glacier_main");
        VideoServiceLocator.getHistoryService().init();
        assertTrue(BaseTestEnv.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // One second of looper time per poll until the reported position passes 12000.
            return context.getPlayerData().getCurrentPosition() > 12000;
        }));
        // The play button on a playing video pauses it, and the history record is checked after
        // that.
        context.getActivity().findViewById(PlayerIds.play_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BaseTestEnv.await(() -> {
            List<KTHistoryInfo> list = VideoServiceLocator.getHistoryService().getHistoryList();
            // Only the first entry is checked: it must be this video, with a stored position above
            // 10.
            return list != null && !list.isEmpty() && "v_glacier_main".equals(list.get(0).videoId)
                    && list.get(0).historyPosition > 10;
        }));
    }

    @Test
    public void anEpisodeSaidByVoiceKeepsItsListEntrysSkipSeconds() {
        VideoDetailDataCenter data = new VideoDetailDataCenter();
        VideoData episode = new VideoData();
        episode.vid = "v_two";
        episode.headTime = 90;
        // The immutable List.of is wrapped in an ArrayList, since the data center receives it as
        // its video list.
        data.setVideoList(new ArrayList<>(List.of(episode)));
        VideoDetailBundleBean bundle = new VideoDetailBundleBean();
        bundle.vid = "v_two";
        bundle.voicecommand = "INDEX_VIDEO_EPISODE";
        // Selecting by vid with the episode voice command must take the matching list entry's head
        // time.
        data.setCurrentVideoFromBundle(bundle);
        // The entry's head time of 90 comes back as a skip start of 90000, that is, the head time
        // times 1000.
        assertEquals(90000L, data.getCurrentVideo().getSkipStart());
    }
}
