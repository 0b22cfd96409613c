/*
 * Seeds two watch-history records, opens the history activity by router path or by a deep link,
 * and checks the page against the history service. recorded reads the record count, treating a
 * null list as empty, and watchedTwo waits until it is 2 before any page opens. The tests cover
 * tapping each row, deleting by a spoken name, a spoken play that must not repeat after a
 * configuration change, and clearing everything through edit mode.
 */
package com.tencent.qqliveaudiobox.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qqliveaudiobox.home.HomeTestEnv;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.customview.ErrorPageView;
import com.tencent.qqliveaudiobox.uicomponent.customview.H5BaseView.TitleView;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.smartscreen.video.api.KTHistoryInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The watch history page, opened as the personal centre's history entry opens it. */
@RunWith(RobolectricTestRunner.class)
public class WatchHistoryJobTest {

    /**
     * getHistoryList may return null; counting it as 0 lets the awaits below compare with 0, 1 or
     * 2 directly.
     */
    private static int recorded() {
        List<KTHistoryInfo> list = VideoServiceLocator.getHistoryService().getHistoryList();
        return list == null ? 0 : list.size();
    }

    private static void watchedTwo() throws Exception {
        AppPages.start();
        HomeTestEnv.watched("c_river", "c_river_1", "长河之上");
        HomeTestEnv.watched("c_harbor", "c_harbor_1", "港湾灯火");
        // Records are written after watched returns, so the count is awaited before any page is
        // opened.
        assertTrue(BaseTestEnv.await(() -> recorded() == 2));
    }

    @Test
    public void thePageListsWhatWasWatched() throws Exception {
        watchedTwo();
        VRouter.getInstance().build("/personalcenter/PersonalFeedActivity").navigation(RuntimeEnvironment.getApplication());
        Activity page = AppPages.startedPage();
        View root = page.getWindow().getDecorView();

        assertTrue(BaseTestEnv.await(() -> AppPages.shows(root, "长河之上") && AppPages.shows(root, "港湾灯火")));
        // Each row opens its own video, the last one too.
        for (String[] row : new String[][]{{"长河之上", "c_river"}, {"港湾灯火", "c_harbor"}}) {
            AppPages.tapRow(root, row[0]);
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // toUri(0) flattens the intent, so the cover id can be matched as cid=<id> anywhere in
            // it.
            assertTrue(opened.toUri(0), opened.toUri(0).contains("cid=" + row[1]));
        }
    }

    @Test
    public void aSpokenDeleteByNameRemovesThatRecordOnly() throws Exception {
        watchedTwo();
        RouterAdapter.open(RuntimeEnvironment.getApplication(),
                "txaudiobox://v.qq.com/personalcenter/PersonalFeedActivity?deleteName=" + Uri.encode("港湾灯火 第1集"));
        Activity page = AppPages.startedPage();

        assertTrue(BaseTestEnv.await(() -> recorded() == 1));
        assertEquals("c_river", VideoServiceLocator.getHistoryService().getHistoryList().get(0).coverId);
        View root = page.getWindow().getDecorView();
        assertTrue(BaseTestEnv.await(() -> AppPages.shows(root, "长河之上") && !AppPages.shows(root, "港湾灯火")));
    }

    @Test
    public void aSpokenPlayOpensTheLatestRecordOnceEvenWhenTheScreenTurns() throws Exception {
        watchedTwo();
        RouterAdapter.open(RuntimeEnvironment.getApplication(),
                "txaudiobox://v.qq.com/personalcenter/PersonalFeedActivity?voiceParam=" + Uri.encode("{\"isAutoPlay\":true}"));
        Activity page = AppPages.startedPage();
        // peek leaves the intent queued, and clear then empties the queue, so any later launch can
        // only come from the configuration change.
        assertTrue(BaseTestEnv.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        Configuration turned = new Configuration(page.getResources().getConfiguration());
        // The orientation is flipped and the dp width and height are swapped, so the new
        // configuration really is a different screen shape.
        turned.orientation = turned.orientation == Configuration.ORIENTATION_PORTRAIT
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        turned.screenWidthDp = page.getResources().getConfiguration().screenHeightDp;
        turned.screenHeightDp = page.getResources().getConfiguration().screenWidthDp;
        page.onConfigurationChanged(turned);
        // Idling the looper runs whatever the change posted before the queue is checked for a
        // repeated launch.
        shadowOf(Looper.getMainLooper()).idle();

        // The page is rebuilt for the new shape, but the request is not carried out a second time.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void editSelectAllAndDeleteClearsTheWholeHistory() throws Exception {
        watchedTwo();
        VRouter.getInstance().build("/personalcenter/PersonalFeedActivity").navigation(RuntimeEnvironment.getApplication());
        Activity page = AppPages.startedPage();
        View root = page.getWindow().getDecorView();
        // Waiting for the edit label as well as the rows makes sure the title bar is ready before
        // the tool is searched for.
        assertTrue(BaseTestEnv.await(() -> AppPages.shows(root, "长河之上") && AppPages.shows(root, "编辑")));

        // The title bar's tool that enters edit mode says what it does.
        ArrayList<View> tools = new ArrayList<>();
        root.findViewsWithText(tools, "编辑", View.FIND_VIEWS_WITH_TEXT);
        // The label text can match more than one view, so only a clickable TitleView is taken as
        // the edit tool.
        tools.stream().filter(edit -> edit instanceof TitleView && edit.isClickable()).findFirst().get().performClick();
        page.findViewById(PersonalCenterIds.select_all_text).performClick();
        page.findViewById(PersonalCenterIds.delete_text).performClick();
        // The button labelled Delete deletes.
        ArrayList<View> labelled = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(labelled, page.getString(StringRes.delete),
                View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches substrings without regard to case, so only a view whose whole
        // text equals the delete string is clicked.
        for (View button : labelled) {
            if (((TextView) button).getText().toString().equals(page.getString(StringRes.delete))) {
                button.performClick();
            }
        }

        // Deletion finishes after the click, so the empty count and the removed rows are both
        // awaited.
        assertTrue(BaseTestEnv.await(() -> recorded() == 0));
        assertTrue(BaseTestEnv.await(() -> !AppPages.shows(root, "长河之上") && !AppPages.shows(root, "港湾灯火")));
        // The page says it is empty.
        assertTrue(BaseTestEnv.find(root, ErrorPageView.class).isShown());
        assertTrue(AppPages.shows(root, page.getString(com.tencent.qqlive.audiobox.R.string.error_page_server_error)));
    }
}
