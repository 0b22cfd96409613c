/*
 * Opens the home and the pages reached from it, then checks the top bar's routes, the tab colours
 * and the sports tab's live channel. opened consumes the next activity the application started, so
 * each tap that starts one is followed by one read. title finds a text view by its text. Pages are
 * built from the captured intents with Robolectric. Asynchronous content is polled with await
 * before it is tapped or its colour is read.
 */
package com.tencent.qqliveaudiobox.home;

import static com.tencent.qqliveaudiobox.home.HomeTestEnv.openHome;
import static com.tencent.qqliveaudiobox.home.HomeTestEnv.shows;
import static com.tencent.qqliveaudiobox.home.HomeTestEnv.start;
import static com.tencent.qqliveaudiobox.home.HomeTestEnv.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.audiobox.R;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.loginimpl.LoginImplIds;
import com.tencent.qqliveaudiobox.personalcenter.view.PersonalCenterActivity;
import com.tencent.qqliveaudiobox.personalcenter.view.PersonalFeedActivity;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.search.view.AudioSearchActivity;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailJobTest;
import com.tencent.qqlivetv.BaseTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The home as the consent opens it: its top bar's buttons, its channel tabs (and the search page's hot-list tabs), and the live channel under its tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenJobTest {

    /**
     * Returns the next started activity's intent and removes it from the shadow's queue; returns
     * null if none was started since the last read.
     */
    private static Intent opened() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Returns the first view under root whose text contains the given text, ignoring case, cast to
     * a text view. With no match, get(0) throws IndexOutOfBoundsException.
     */
    private static TextView title(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }

    /**
     * A landscape 960 by 540 dp screen at mdpi with native graphics, so text is measured and laid
     * out for real and the dialog's size is taken at that screen.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void topBarOpensHistorySearchSignInAndThePersonalCentreWhileSignedOutWhoseBackCloses() throws Exception {
        start();
        View bar = openHome().findViewById(R.id.tool_bar);
        tap(bar, "History");
        assertEquals(PersonalFeedActivity.class.getName(), opened().getComponent().getClassName());
        tap(bar, "Search");
        assertEquals(AudioSearchActivity.class.getName(), opened().getComponent().getClassName());
        tap(bar, "Sign in");
        // Sign in starts no activity; it shows a dialog instead.
        assertNull(opened());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The sign-in dialog, sized by its dimensions at the start's screen, holds its agreement line whole.
        TextView agree = ShadowDialog.getLatestDialog().findViewById(LoginImplIds.AGREE_TEXT);
        int[] at = new int[2];
        agree.getLocationInWindow(at);
        // The text's laid-out lines must fit its view, and the view's bottom must lie within the
        // dialog's root, so no line is cut off.
        assertTrue(agree.getLayout().getHeight() <= agree.getHeight() && at[1] + agree.getHeight() <= agree.getRootView().getHeight());
        ShadowDialog.getLatestDialog().dismiss();
        tap(bar, "Me");
        Intent centre = opened();
        assertEquals(PersonalCenterActivity.class.getName(), centre.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(PersonalCenterActivity.class, centre).setup().get();
        TextView back = title(page.getWindow().getDecorView(), "Back");
        // Measures with unspecified specs (0, 0), so the Back text must have a nonzero natural
        // size.
        back.measure(0, 0);
        assertTrue(back.getMeasuredWidth() > 0 && back.getMeasuredHeight() > 0);
        tap(page.getWindow().getDecorView(), "Back");
        // The tap on Back finishes the personal centre.
        assertTrue(page.isFinishing());
    }

    @Test
    public void channelAndHotListTabsReadOrangeWhenChosenAndGreyOtherwise() throws Exception {
        start();
        HomeActivity activity = openHome();
        View home = activity.getWindow().getDecorView();
        assertTrue(BaseTestEnv.await(() -> shows(home, "电视剧")));
        // The chosen tab reads orange, while an unchosen tab uses the normal nav colour.
        assertEquals(Color.parseColor("#FF6022"), title(home, "精选").getCurrentTextColor());
        assertEquals(home.getResources().getColor(R.color.nav_item_text_normal), title(home, "电视剧").getCurrentTextColor());

        tap(activity.findViewById(R.id.tool_bar), "Search");
        View search = Robolectric.buildActivity(AudioSearchActivity.class, opened()).setup().get().getWindow().getDecorView();
        assertTrue(BaseTestEnv.await(() -> shows(search, "少儿榜")));
        assertEquals(search.getResources().getColor(R.color.search_tab_selected), title(search, "热搜榜").getCurrentTextColor());
        // The unchosen hot-list tab uses the normal search tab colour in night mode and a fixed
        // grey otherwise.
        assertEquals(NightModeHelper.isNightMode(search.getResources().getConfiguration())
                ? search.getResources().getColor(R.color.search_tab_normal) : Color.parseColor("#FF8A8F99"),
                title(search, "少儿榜").getCurrentTextColor());
    }

    @Test
    public void sportsTabShowsTheLiveChannelsCompetitionAndMatches() throws Exception {
        start();
        View home = openHome().getWindow().getDecorView();
        assertTrue(BaseTestEnv.await(() -> shows(home, "体育")));
        tap(home, "体育");
        // After the tab tap, the competition and one match must show before each match state's
        // word is checked.
        assertTrue(BaseTestEnv.await(() -> shows(home, "城市联赛") && shows(home, "南山")));
        // rows read their state's words; the match on now plays live, with the live button in place of pause
        assertTrue(shows(home, "直播中") && shows(home, "已结束") && shows(home, "赛前访谈"));
        tap(home, "南山");
        // The tapped match is the one on now, and its page must reach playing with live data.
        PlayerContext live = VideoDetailJobTest.play(opened(), PlayerState.PLAYING);
        assertTrue(live.getPlayerData().isLive() && live.getPlayerCore().isPlaying());
        // The play button's background is read back to the resource it was created from, which
        // must be the live icon.
        assertEquals(R.drawable.ic_live, shadowOf(live.getActivity().findViewById(R.id.play_btn).getBackground()).getCreatedFromResId());
    }
}
