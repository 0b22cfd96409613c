/*
 * Checks episode navigation on a series detail page. The player's next button moves to another
 * video, and the last episode hides that button. The column parser marks only the final video of a
 * list as last, and a row picked in the episode list plays a different episode. The playing tests
 * open a deep link, record the first vid, and poll until the vid has changed and the player is
 * PLAYING. Each poll advances the main looper's clock so timed player steps can run.
 */
package com.tencent.qqliveaudiobox.videodetail;

import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.qqlivetv.dataparse.bean.datailpage.LanmuCoverListBean;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;
import com.tencent.videolite.android.component.player.PlayerIds;

import java.util.concurrent.TimeUnit;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's next button on the detail page of a series. */
@RunWith(RobolectricTestRunner.class)
public class NextEpisodeJobTest {

    @Test
    public void nextButtonPlaysTheNextEpisode() throws Exception {
        // Opened by cover id alone, so the page picks the first episode; the test only needs the
        // vid to differ after the click.
        PlayerContext context = VideoDetailJobTest.openAndPlay("txvideo://v.qq.com/VideoDetailActivity?cid=c_river");
        String first = context.getPlayerData().getVid();
        // the page's quick video info update shows Next on an episode that is not the last
        View next = context.getActivity().findViewById(PlayerIds.next_btn);
        assertTrue(BaseTestEnv.await(() -> {
            // Idling inside each poll lets the video info update reach the main thread before the
            // visibility check.
            ShadowLooper.idleMainLooper();
            return next.isShown();
        }));
        next.performClick();
        // the next episode's preroll plays first, on the player's clock
        assertTrue(BaseTestEnv.await(() -> {
            // Advances looper time 250 ms per poll so timed steps, such as the preroll ending,
            // happen while await waits.
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            return !first.equals(context.getPlayerData().getVid())
                    && context.getPlayerInfo().getState() == PlayerState.PLAYING;
        }));
    }

    @Test
    public void theLastEpisodeHasNoNextButton() throws Exception {
        // Opens a vid that the player data must report as the last video before the button is
        // checked.
        PlayerContext context = VideoDetailJobTest.openAndPlay("txvideo://v.qq.com/VideoDetailActivity?cid=c_lantern&vid=c_lantern_24");
        assertTrue(context.getPlayerData().isLastVideo());
        // One idle so a pending show of the next button would already have run before the hidden
        // check.
        ShadowLooper.idleMainLooper();
        assertFalse(context.getActivity().findViewById(PlayerIds.next_btn).isShown());
    }

    @Test
    public void aColumnPageWithoutPageContextMarksOnlyItsFinalVideoLast() {
        // Two videos, v1 and v2, with no page context; only index 1 may come back with isLastVideo
        // set.
        LanmuCoverListBean list = DataParseServiceHelper.getDataSoucesService().parseLanmuVideoList(
                "{\"cid\":[\"c\",\"c\"],\"videos\":[{\"vid\":\"v1\"},{\"vid\":\"v2\"}]}", "l", "t", 0, "", "");
        assertFalse(list.getVideos().get(0).isLastVideo);
        assertTrue(list.getVideos().get(1).isLastVideo);
    }

    @Test
    public void episodeListPicksAnotherEpisode() throws Exception {
        PlayerContext context = VideoDetailJobTest.openAndPlay("txvideo://v.qq.com/VideoDetailActivity?cid=c_river");
        String first = context.getPlayerData().getVid();
        context.getActivity().findViewById(PlayerIds.episodeSelectUnit).performClick();
        // Half a second of looper time lets the episode list open and lay out its rows before they
        // are measured.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        RecyclerView list = context.getActivity().findViewById(VideoDetailIds.episodeListId);
        assertTrue(list.isShown() && list.getWidth() > 0 && list.getChildCount() > 2);
        // a row other than the playing one
        View other = list.getChildAt(list.getChildAt(1).isSelected() ? 2 : 1);
        assertTrue(other.getWidth() > 0);
        other.performClick();
        ShadowLooper.idleMainLooper();
        // the episode's own deep link, which the open page (singleTask in the manifest) takes as a new intent
        VideoDetailJobTest.page.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(BaseTestEnv.await(() -> {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            return !first.equals(context.getPlayerData().getVid()) && context.getPlayerInfo().getState() == PlayerState.PLAYING;
        }));
    }
}
