/*
 * Exercises the detail page's player controls under Robolectric: the definition and speed panels,
 * danmaku toggle, plot introduction, tap gesture and follow button. The follow test includes a
 * sign-in and a request to the backend server. Each test opens a deep link through
 * VideoDetailJobTest.openAndPlay and drives views by id or by visible text. It idles the main
 * looper after clicks so posted UI work runs before the asserts. The tap and openDefinitionPanel
 * helpers and the GLACIER link are package-visible and are also used by PayTrialJobTest.
 */
package com.tencent.qqliveaudiobox.videodetail;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qqliveaudiobox.follow.service.FollowService;
import com.tencent.qqliveaudiobox.loginimpl.LoginImplIds;
import com.tencent.qqliveaudiobox.personalcenter.AppPages;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.smartscreen.video.account.AccountManager;
import com.tencent.smartscreen.video.web.DefaultJsApi;
import com.tencent.videolite.android.component.player.PlayerDrawables;
import com.tencent.videolite.android.component.player.PlayerIds;
import com.tencent.videolite.android.component.player.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's definition panel, danmaku switch, plot intro, follow button and tap on the detail page. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPanelsJobTest {
    /**
     * Package-visible so the pay trial tests open the same video.
     */
    static final String GLACIER = "txvideo://v.qq.com/VideoDetailActivity?cid=c_glacier&vid=v_glacier_main";

    /**
     * Waits until some view in the page's window shows the text, then climbs from the first match
     * to the nearest view with a click listener, since the text view found may not be the
     * clickable one.
     */
    static void tap(Activity page, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        assertTrue(text, BaseTestEnv.await(() -> {
            page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }));
        View view = found.get(0);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity openDefinitionPanel(PlayerContext context) throws InterruptedException {
        // The clarity button opens the panel once the definitions are in, and drops a tap that comes within
        // 500 ms of the last one (AppUtils.isThrottled).
        // Until the video info is in, the player data holds no definition list at all.
        assertTrue(BaseTestEnv.await(() -> context.getPlayerData().getDefinitionList() != null
                && !context.getPlayerData().getDefinitionList().isEmpty()));
        // Sleeps out the 500 ms window so the click below is not dropped after an earlier tap.
        Thread.sleep(500);
        // Returns the page so the caller can tap a definition label in the panel just opened.
        Activity page = context.getActivity();
        page.findViewById(PlayerIds.clarityUnit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void definitionPanelSwitchesToThePickedClarity() throws Exception {
        PlayerContext context = VideoDetailJobTest.openAndPlay(GLACIER);
        Activity page = openDefinitionPanel(context);
        // Taps the label for the sd definition, as the matched-name check below requires; the wait
        // needs PLAYING on sd together.
        tap(page, "标清");
        assertTrue(BaseTestEnv.await(() -> context.getPlayerInfo().getState() == PlayerState.PLAYING
                && context.getPlayerData().getCurrentDefinition() != null
                && "sd".equals(context.getPlayerData().getCurrentDefinition().getMatchedName())));
        ImageView icon = page.findViewById(PlayerIds.clarityUnit);
        // The icon is compared by the resource id its drawable was created from, which the shadow
        // records.
        assertEquals(PlayerDrawables.claritySd, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void definitionPickWhilePausedReopensAtThePositionWithNoPreroll() throws Exception {
        // a video no other case here plays, so the position it leaves in the watch history reaches none
        PlayerContext context = VideoDetailJobTest.openAndPlay("txvideo://v.qq.com/VideoDetailActivity?cid=c_orbit&vid=v_orbit_main");
        // Eight seconds of looper time moves playback to at least 8000 ms before the pause, as the
        // next assert requires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        context.getActivity().findViewById(PlayerIds.play_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long paused = context.getPlayerCore().getCurrentPosition();
        assertTrue(paused >= 8000);
        tap(openDefinitionPanel(context), "标清");
        // the reopen plays on (the page asked for focus so that it may), with no preroll before it
        assertTrue(BaseTestEnv.await(() -> context.getPlayerInfo().getState() == PlayerState.PLAYING
                || context.getPlayerCore().isPlayingAD()));
        assertFalse(context.getPlayerCore().isPlayingAD());
        assertEquals("sd", context.getPlayerData().getCurrentDefinition().getMatchedName());
        long position = context.getPlayerCore().getCurrentPosition();
        // With a pause at 8000 ms, positions from 8000 to 8999 pass; 9000 or more means playback
        // went on too far before the check.
        assertTrue(position + " after " + paused, position >= paused && position < paused + 1000);
    }

    @Test
    public void definitionPanelKeepsItsChoicesWhenThePlayingVideoIsLoadedAgain() throws Exception {
        // opened by its cover alone (a cover no other case here plays), the page loads the video the detail names;
        // a link asking the open page to refresh loads that video again, a load the player ignores
        PlayerContext context = VideoDetailJobTest.openAndPlay("txvideo://v.qq.com/VideoDetailActivity?cid=c_rally");
        // Waits for the definition list before keeping a reference to the current player data.
        assertTrue(BaseTestEnv.await(() -> context.getPlayerData().getDefinitionList() != null));
        VideoInfo2 playing = context.getPlayerData();
        // Opened with no activity context, so the link ends up as a started intent the test
        // delivers to the open page.
        assertTrue(RouterAdapter.openWithoutContext("txvideo://v.qq.com/VideoDetailActivity?cid=c_rally&fromPage=refreshDetailPage"));
        VideoDetailJobTest.page.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Reference inequality: the reload must replace the player data object; the tap that
        // follows fails its await if the label is gone.
        assertTrue(BaseTestEnv.await(() -> context.getPlayerData() != playing));
        tap(openDefinitionPanel(context), "标清");
    }

    @Test
    public void speedPanelListsTheSpeedsInRowsAtTheRightAndSetsThePicked() throws Exception {
        PlayerContext context = VideoDetailJobTest.openAndPlay(GLACIER);
        Activity page = context.getActivity();
        page.findViewById(PlayerIds.playSpeedUnit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The panel must be shown with a background, start right of the window's middle and below
        // its top edge.
        View panel = page.findViewById(PlayerIds.speed_recycler_view);
        View root = panel.getRootView();
        assertTrue(panel.isShown() && panel.getBackground() != null);
        assertTrue(panel.getLeft() > root.getWidth() / 2 && panel.getTop() > 0);
        // one speed a row, 1.5X on its own below 1.25X
        ArrayList<View> rows = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(rows, "1.25X", View.FIND_VIEWS_WITH_TEXT);
        page.getWindow().getDecorView().findViewsWithText(rows, "1.5X", View.FIND_VIEWS_WITH_TEXT);
        // Window coordinates of the two labels; 1.5X must start at or below the bottom of 1.25X
        // and not entirely to its right, e.g. 1.25X at y 100 with height 40 needs 1.5X at y 140 or
        // more.
        int[] upper = new int[2], lower = new int[2];
        rows.get(0).getLocationInWindow(upper);
        rows.get(1).getLocationInWindow(lower);
        assertTrue(lower[1] >= upper[1] + rows.get(0).getHeight() && lower[0] <= upper[0] + rows.get(0).getWidth());
        tap(page, "1.5X");
        // Exact float equality holds because 1.5 is exactly representable.
        assertTrue(BaseTestEnv.await(() -> context.getPlayerCore().getPlaySpeed() == 1.5f));
    }

    @Test
    public void danmakuButtonHidesAndShowsTheComments() throws Exception {
        PlayerContext context = VideoDetailJobTest.openAndPlay("txvideo://v.qq.com/VideoDetailActivity?cid=c_river");
        Activity page = context.getActivity();
        // The danmaku view starts shown; each button click flips it, checked after idling.
        View comments = context.getDanmaku().getDanmakuView();
        assertTrue(comments.isShown());
        page.findViewById(PlayerIds.danmu_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(comments.isShown());
        page.findViewById(PlayerIds.danmu_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(comments.isShown());
    }

    @Test
    public void plotIntroButtonOpensTheCoversIntroduction() throws Exception {
        PlayerContext context = VideoDetailJobTest.openAndPlay("txvideo://v.qq.com/VideoDetailActivity?cid=c_river");
        Activity page = context.getActivity();
        View button = page.findViewById(PlayerIds.plotIntroUnit);
        assertTrue(BaseTestEnv.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return button.isShown();
        }));
        // Over half a second of wall time before the click, as openDefinitionPanel does for the
        // clarity button.
        Thread.sleep(600);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView desc = page.findViewById(PlayerIds.plot_introduction_desc);
        assertTrue(desc.isShown());
        // The introduction text must contain a phrase from the cover's description.
        assertTrue(desc.getText().toString().contains("三十年"));
    }

    @Test
    public void tapOnThePlayerPausesWithTheControlsShownAndATapResumes() throws Exception {
        PlayerContext context = VideoDetailJobTest.openAndPlay("txvideo://v.qq.com/VideoDetailActivity?cid=c_river");
        View gestures = context.getActivity().findViewById(R.id.gesture_view);
        View title = context.getActivity().findViewById(PlayerIds.titleUnit);
        // Two rounds: first from playing, where the tap must pause; then from paused, where it
        // must resume; expected is the state the tap must reach.
        for (PlayerState expected : new PlayerState[] {PlayerState.PAUSING_BY_USER, PlayerState.PLAYING}) {
            // past the controller's hide delay (5 s) the controls are down while the video plays
            // and held up while it is paused
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            // Before the tap the title shows only in the second round, while paused; in the first,
            // playing, it has hidden.
            assertEquals(expected == PlayerState.PLAYING, title.isShown());
            // a finger's down and up at the player's centre, through its window; the single tap is
            // reported once the double-tap wait has passed
            int[] at = new int[2];
            gestures.getLocationInWindow(at);
            float x = at[0] + gestures.getWidth() / 2f, y = at[1] + gestures.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            // Sent to the root view so normal hit testing routes both events to the gesture view's
            // centre; the up comes 50 ms after the down.
            gestures.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            gestures.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // In both rounds the tap must reach the expected state and leave the controls up.
            assertEquals(expected, context.getPlayerInfo().getState());
            assertTrue(title.isShown());
        }
    }

    @Test
    public void followButtonSubscribesToTheCoverWhichTheSubscriptionsPageLists() throws Exception {
        PlayerContext context = VideoDetailJobTest.openAndPlay("txvideo://v.qq.com/VideoDetailActivity?cid=c_river");
        View follow = context.getActivity().findViewById(PlayerIds.followVideoUnit);
        // the stand-in marks c_river as one to subscribe to, so the cover detail's hasSubscribed shows the button
        assertTrue(BaseTestEnv.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return follow.isShown();
        }));
        // Unselected means not yet followed; the selection tracks the follow.
        assertFalse(follow.isSelected());
        // signed out, the tap asks to sign in and subscribes once the sign-in page's code is scanned
        follow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Ticks the sign-in dialog's agreement box before the login result is fed in.
        dialog.findViewById(LoginImplIds.AGREE_CHECKBOX).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Calls the TVAPI interface of the dialog's WebView directly, playing the part of the
        // page's script, with a login message wrapping the account JSON the backend returns from
        // its scan.
        DefaultJsApi script = (DefaultJsApi) shadowOf(BaseTestEnv.find(dialog.getWindow().getDecorView(), WebView.class))
                .getJavascriptInterface("TVAPI");
        BackendServer backend = BaseTestEnv.start();
        String account = backend.scanPage("20001");
        script.setInfo(new JSONObject().put("key", "login").put("value", new JSONObject(account)).toString());
        // After login the pending follow completes: the button turns selected and FollowService
        // reports c_river followed.
        assertTrue(BaseTestEnv.await(follow::isSelected));
        assertTrue(BaseTestEnv.await(() -> FollowService.isFollowing("c_river", "")));

        // a second tap, two seconds on (past the sign-in's sync of the follow list), unsubscribes and the
        // stand-in drops the subscription
        long later = System.currentTimeMillis() + 2000;
        // Waits on the wall clock, not looper time, since the gap is measured with
        // System.currentTimeMillis.
        assertTrue(BaseTestEnv.await(() -> System.currentTimeMillis() > later));
        follow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(follow.isSelected());
        assertTrue(BaseTestEnv.await(() -> !FollowService.isFollowing("c_river", "")));
        // Queries the backend's follow list as the signed-in user, with its host and the account
        // cookie, until it reports zero entries.
        Map<String, String> headers = new HashMap<>();
        headers.put("host", backend.domain());
        headers.put("cookie", AccountManager.getInstance().buildCookie());
        String list = "/ss-v3/video/follow_video?reqjson=" + Uri.encode("{\"cmd\":4}");
        assertTrue(BaseTestEnv.await(() -> backend.answer("GET", list, null, headers).text().contains("\"total\":0")));

        // Over half a second of wall time before the third tap, which follows again.
        Thread.sleep(600);
        follow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(follow.isSelected());
        // Opens the subscriptions page by its router path with hasSubscribed set and waits for the
        // cover's title to show there.
        VRouter.getInstance().build("/personalcenter/PersonalFollowActivity").withBoolean("hasSubscribed", true)
                .navigation(RuntimeEnvironment.getApplication());
        View subscriptions = AppPages.startedPage().getWindow().getDecorView();
        assertTrue(BaseTestEnv.await(() -> AppPages.shows(subscriptions, "长河之上")));
    }
}
