/*
 * Routes to the home's channel fragments and checks what they show and what a tap opens. Each test
 * starts the app first. Pages fill in asynchronously, so texts are polled with await. Taps start
 * activities through the application, and the tests read them back from the shadow. The video
 * detail test's play helper then drives the opened page to a player state. Watch history, seeded
 * through the home test helper or the history service, is read by the history row and the
 * watch-record channel.
 */
package com.tencent.qqliveaudiobox.home;

import static com.tencent.qqliveaudiobox.home.HomeTestEnv.route;
import static com.tencent.qqliveaudiobox.home.HomeTestEnv.show;
import static com.tencent.qqliveaudiobox.home.HomeTestEnv.shows;
import static com.tencent.qqliveaudiobox.home.HomeTestEnv.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailJobTest;
import com.tencent.qqliveaudiobox.videodetail.view.VideoDetailActivity;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.smartscreen.video.api.KTHistoryInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The home's channel pages as its tabs open them, fed by the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class HomeChannelJobTest {

    @Test
    public void chosenChannelShowsItsGroupsAndAPosterOpensItsCoverWhichPlays() throws Exception {
        start();
        // The universal channel fragment for the chosen channel.
        Fragment page = show(route("/home/ChannelUniversalFragment", "chosen"));

        // The group title and a poster from it must both show before the poster is tapped.
        assertTrue(BaseTestEnv.await(() -> shows(page, "新片上线") && shows(page, "灯笼巷")));

        // Tapping the poster starts the video detail page, which is read back as the next started
        // activity.
        HomeTestEnv.tap(page, "灯笼巷");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        // the page plays the poster's cover, after its preroll
        assertEquals("c_lantern", VideoDetailJobTest.play(opened, PlayerState.PLAYING).getPlayerData().getCid());
    }

    @Test
    public void chosenBannerPreviewsItsItemInPlaceOfThePoster() throws Exception {
        start();
        Fragment page = show(route("/home/ChannelUniversalFragment", "chosen"));
        // Waits for the banner's item title before checking the preview.
        assertTrue(BaseTestEnv.await(() -> shows(page, "长河之上")));
        // the item's material (its playing point) plays muted; the poster gives way once it renders
        assertTrue(BaseTestEnv.await(() -> {
            // Each poll advances the main looper by 250 ms of scheduled time, so the preview's
            // delayed steps run. The poll ends once the poster view exists and is gone.
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            View poster = page.requireView().findViewById(HomeIds.bannerPoster);
            return poster != null && poster.getVisibility() == View.GONE;
        }));
        // a relayout (as the sign-in dialog's) keeps the card at its layout's 300dp, its texts beside its pages
        View banner = page.requireView().findViewById(HomeIds.banner);
        View info = page.requireView().findViewById(HomeIds.bannerInfo);
        // Climbs from the banner view to the direct child of the recycler view, which is the card
        // whose height is checked.
        View card = banner;
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        // Forces a new layout pass over the page, as a dialog over it would, before the card is
        // measured.
        page.requireView().requestLayout();
        ShadowLooper.idleMainLooper();
        // 300 dp is converted with the display's density and rounded; at a density of 1.5, for
        // example, that is 450 pixels.
        assertEquals(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                card.getResources().getDisplayMetrics())), card.getHeight());
        int[] infoAt = new int[2];
        int[] pagesAt = new int[2];
        info.getLocationInWindow(infoAt);
        banner.getLocationInWindow(pagesAt);
        // The info block's right edge must be at or left of the banner's left edge, so the texts
        // sit beside the pages.
        assertTrue(infoAt[0] + info.getWidth() <= pagesAt[0]);
        // a preview is not watching: twenty seconds of it record no watch history
        for (int i = 0; i < 80; i++) {
            // 80 steps of 250 ms advance 20 seconds of looper time. The short real sleeps let work
            // off the main thread keep up.
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        // A final real wait and idle let any pending history write land before the history is
        // read.
        Thread.sleep(3000);
        ShadowLooper.idleMainLooper();
        List<KTHistoryInfo> history = VideoServiceLocator.getHistoryService().getHistoryList();
        // The check passes when there is no history at all, or none for the previewed video.
        assertTrue(history == null || history.stream().noneMatch(h -> "c_river_1".equals(h.videoId)));
    }

    @Test
    public void chosenChannelShowsTheWatchHistoryRowWhoseTapResumesTheVideo() throws Exception {
        start();
        // Seeds a history record for the episode, which the chosen channel's history row reads.
        HomeTestEnv.watched("c_lantern", "c_lantern_2", "灯笼巷 第2集");
        Fragment page = show(route("/home/ChannelUniversalFragment", "chosen"));

        assertTrue(BaseTestEnv.await(() -> shows(page, "观看历史") && shows(page, "灯笼巷 第2集")));
        HomeTestEnv.tap(page, "灯笼巷 第2集");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PlayerContext played = VideoDetailJobTest.play(opened, PlayerState.PLAYING);
        assertEquals("c_lantern_2", played.getPlayerData().getVid());
        // Playback resumes at 300,000 ms or later, taken from the seeded record, rather than from
        // the start.
        assertTrue(played.getPlayerCore().getCurrentPosition() >= 300_000);
    }

    @Test
    public void feedChannelShowsThePostersOfItsDataSource() throws Exception {
        start();
        // The vertical feed fragment for the tv channel; both poster titles come from its data
        // source.
        Fragment page = show(route("/home/ChannelFeedFragmentVertical", "tv"));

        assertTrue(BaseTestEnv.await(() -> shows(page, "长河之上") && shows(page, "雨夜侦探")));
    }

    @Test
    public void watchRecordChannelShowsWhatWasWatched() throws Exception {
        start();
        HomeTestEnv.watched("c_harbor", "c_harbor_1", "港湾灯火");

        Fragment page = show(route("/home/ChannelWatchRecordFragmentVertical", "watchrecord"));

        // The seeded record's title must show. The empty-history text must not, since the list
        // holds a record.
        assertTrue(BaseTestEnv.await(() -> shows(page, "港湾灯火")));
        // the empty-history card is for an empty list only
        assertFalse(shows(page, "No watch history yet"));
    }

    @Test
    public void aWatchRecordOpensItsVideoWithItsCoverPicture() throws Exception {
        KTHistoryInfo record = new KTHistoryInfo();
        // The cover picture URL points at the test HTTP server started here, on the port start
        // returns.
        record.coverVImage = "http://127.0.0.1:" + start().httpPort() + "/pic/c_harbor/260x364.png";
        record.coverId = "c_harbor";
        record.videoId = "c_harbor_1";
        record.coverTitle = record.videoTitle = "港湾灯火";
        // Duration and position are in seconds, here 300 of 1200. The history time is also in
        // seconds.
        record.videoDuration = 1200;
        record.historyPosition = 300;
        record.historyTime = System.currentTimeMillis() / 1000;
        // Saved straight to the history service before the page opens, so the page lists it.
        VideoServiceLocator.getHistoryService().save(record);
        Fragment page = show(route("/home/ChannelWatchRecordFragmentVertical", "watchrecord"));
        assertTrue(BaseTestEnv.await(() -> shows(page, "港湾灯火")));

        HomeTestEnv.tap(page, "港湾灯火");
        // The tap starts the video page, and its intent carries the cover picture as its coverUrl
        // extra.
        String cover = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("coverUrl");
        // the cloud's copy of the record may stand in for it, with its own picture
        assertTrue(String.valueOf(cover), cover != null && cover.endsWith(".png"));
    }
}
