package com.tencent.qqliveaudiobox.videodetail;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.videolite.android.component.player.PlayerIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A viewer who is no member: a members-only series' trial ends at the length the video info gives, then the
 * pay panel shows its pay page, at once where the album gives no trial (its close leaves the page); a members-only definition opens the
 * pay panel. (Apart from the definition
 * panel's tests, whose switch the pay state would meet in the same process.)
 */
@RunWith(RobolectricTestRunner.class)
public class PayTrialJobTest {

    @Test
    public void theTrialEndsAtItsLengthAndShowsThePayPanel() throws Exception {
        PlayerContext context = VideoDetailJobTest.openAndPlay("txvideo://v.qq.com/VideoDetailActivity?cid=c_detective");
        assertEquals(300000, context.getPlayerCore().getDuration());
        context.getPlayerCore().seekTo(298000);
        assertTrue(BaseTestEnv.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return context.getPlayerInfo().getState() == PlayerState.TRY_PLAY_TIMEOUT;
        }));
        assertEquals("c_detective_1", context.getPlayerData().getVid());
        assertPayPage(context, "c_detective");
    }

    @Test
    public void aMembersOnlySeriesWithNoTrialEndsInThePayPanelAtOnce() throws Exception {
        PlayerContext context = VideoDetailJobTest.open("txvideo://v.qq.com/VideoDetailActivity?cid=c_harbor",
                PlayerState.TRY_PLAY_TIMEOUT);
        assertEquals(0, context.getPlayerCore().getDuration());
        assertTrue(context.getPlayerData().isPayRequired());
        assertPayPage(context, "c_harbor");
        // While its page loads the panel shows its loading view, not the error page; its close leaves the page.
        Activity page = context.getActivity();
        assertTrue(page.findViewById(PlayerIds.loadingViewId).isShown());
        assertFalse(page.findViewById(PlayerIds.errorViewId).isShown());
        assertTrue(page.findViewById(PlayerIds.closeButtonId).performClick());
        assertTrue(page.isFinishing());
    }

    /** The pay panel shows the pay page: the OTT host once, then the pre-check's pay path for this album. */
    private static void assertPayPage(PlayerContext context, String cid) throws Exception {
        View panel = context.getActivity().findViewById(PlayerIds.miniPayPanel);
        assertTrue(BaseTestEnv.await(() -> panel.isShown()));
        assertTrue(BaseTestEnv.await(() -> BaseTestEnv.find(panel, WebView.class) != null
                && shadowOf(BaseTestEnv.find(panel, WebView.class)).getLastLoadedUrl() != null));
        String url = shadowOf(BaseTestEnv.find(panel, WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(HttpUrlHelper.getOttUrl() + "/ktweb/pay/proxy/proxy_tvpay?cid=" + cid + "&"));
        assertEquals(url, url.indexOf("://"), url.lastIndexOf("://"));
    }

    @Test
    public void aMembersOnlyDefinitionOpensThePayPanelForAnUnpaidUser() throws Exception {
        PlayerContext context = VideoDetailJobTest.openAndPlay(PlayerPanelsJobTest.GLACIER);
        Activity page = PlayerPanelsJobTest.openDefinitionPanel(context);
        PlayerPanelsJobTest.tap(page, "蓝光");
        assertTrue(BaseTestEnv.await(() -> page.findViewById(PlayerIds.payOverlayPanel).isShown()));
        assertEquals(PlayerState.PAUSING_BY_USER, context.getPlayerInfo().getState());
        assertEquals("shd", context.getPlayerData().getCurrentDefinition().getMatchedName());
    }
}
