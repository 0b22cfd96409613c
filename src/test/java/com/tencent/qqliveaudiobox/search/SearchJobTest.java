/*
 * End-to-end tests of the search page. Each test starts the app through AppPages.start, opens the
 * page by router path or by deep link, and takes the page with AppPages.startedPage. It then acts
 * on views found by the ids in SearchIds. Content arrives asynchronously, so each expectation is
 * polled with BaseTestEnv.await until the view shows the expected title.
 */
package com.tencent.qqliveaudiobox.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qqliveaudiobox.personalcenter.AppPages;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.search.model.hotlist.SearchHistory;
import com.tencent.qqliveaudiobox.videodetail.view.VideoDetailActivity;
import com.tencent.qqlivetv.BaseTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The search page, opened through the router: suggestions while typing, then results, from the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @Test
    public void typingSuggestsTitlesASuggestionShowsItsResultsAndAResultOpensItsDetailPage() throws Exception {
        AppPages.start();
        VRouter.getInstance().build("/search/AudioSearchActivity").navigation(RuntimeEnvironment.getApplication());
        Activity page = AppPages.startedPage();
        // The results container is looked up before typing, so the later checks read that same
        // view.
        View results = page.findViewById(SearchIds.frameContainerId);

        ((EditText) page.findViewById(SearchIds.searchInputId)).setText("长");
        RecyclerView suggestions = page.findViewById(SearchIds.smartRecyclerId);
        // A single typed character brings up suggestions; the wait ends when the list is visible
        // and one of its rows shows the title.
        assertTrue(BaseTestEnv.await(() -> suggestions.isShown() && AppPages.shows(suggestions, "长河之上")));

        AppPages.tapRow(suggestions, "长河之上");
        // Choosing a suggestion hides the suggestion list and fills the results container with
        // that title.
        assertTrue(BaseTestEnv.await(() -> !suggestions.isShown() && AppPages.shows(results, "长河之上")));

        AppPages.tapRow(results, "长河之上");
        // The detail page is not actually launched. The test only peeks at the intent Robolectric
        // recorded and checks its target class and its cid and isAutoPlay extras, both of which
        // are strings.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c_river", detail.getStringExtra("cid"));
        assertEquals("1", detail.getStringExtra("isAutoPlay"));
    }

    @Test
    public void aSearchIsKeptInTheHistoryAndClearEmptiesIt() throws Exception {
        AppPages.start();
        VRouter.getInstance().build("/search/AudioSearchActivity").navigation(RuntimeEnvironment.getApplication());
        Activity page = AppPages.startedPage();
        ((EditText) page.findViewById(SearchIds.searchInputId)).setText("长");
        RecyclerView suggestions = page.findViewById(SearchIds.smartRecyclerId);
        assertTrue(BaseTestEnv.await(() -> AppPages.shows(suggestions, "长河之上")));
        AppPages.tapRow(suggestions, "长河之上");
        assertTrue(BaseTestEnv.await(() -> AppPages.shows(page.findViewById(SearchIds.frameContainerId), "长河之上")));
        // Finishing the first page makes the second navigation build a fresh page, which shows the
        // history stored by the earlier search.
        page.finish();

        VRouter.getInstance().build("/search/AudioSearchActivity").navigation(RuntimeEnvironment.getApplication());
        Activity again = AppPages.startedPage();
        View history = again.findViewById(SearchIds.historyContainer);
        assertTrue(AppPages.shows(history, "长河之上"));

        again.findViewById(SearchIds.clearHistory).performClick();
        // Clearing hides the history block and empties the stored history as well.
        assertFalse(history.isShown());
        assertTrue(SearchHistory.getHistory().isEmpty());
    }

    @Test
    public void thePageOpensOnTheHotListAndARankTabShowsThatRanksTitles() throws Exception {
        AppPages.start();
        VRouter.getInstance().build("/search/AudioSearchActivity").navigation(RuntimeEnvironment.getApplication());
        Activity page = AppPages.startedPage();

        View hotList = page.findViewById(SearchIds.hotListContainerId);
        assertTrue(BaseTestEnv.await(() -> AppPages.shows(hotList, "热搜榜") && AppPages.shows(hotList, "港湾灯火")));
        ViewPager ranks = page.findViewById(SearchIds.hotListPager);
        // The pager starts on rank 0. Tapping the second rank's tab moves it to 1, and that rank's
        // titles then appear in the pager.
        assertEquals(0, ranks.getCurrentItem());

        AppPages.tapRow(hotList, "少儿榜");
        assertEquals(1, ranks.getCurrentItem());
        assertTrue(BaseTestEnv.await(() -> AppPages.shows(ranks, "熊猫小队")));
    }

    @Test
    public void aVoiceSearchOpensStraightOnItsResults() throws Exception {
        AppPages.start();
        // The keyword is URI-encoded into the deep link. With from_voice=true the page opens
        // straight on that keyword's results, and the hot list header is never shown.
        RouterAdapter.open(RuntimeEnvironment.getApplication(),
                "txaudiobox://v.qq.com/search/AudioSearchActivity?from_voice=true&keyword=" + Uri.encode("轨道救援"));
        Activity page = AppPages.startedPage();

        View results = page.findViewById(SearchIds.frameContainerId);
        assertTrue(BaseTestEnv.await(() -> AppPages.shows(results, "轨道救援")));
        assertFalse(AppPages.shows(page.findViewById(SearchIds.hotListContainerId), "热搜榜"));
    }

    @Test
    public void anEmptyKeywordIsRefusedWithAToastAndNoResults() throws Exception {
        AppPages.start();
        VRouter.getInstance().build("/search/AudioSearchActivity").navigation(RuntimeEnvironment.getApplication());
        Activity page = AppPages.startedPage();

        ((EditText) page.findViewById(SearchIds.searchInputId)).setText("  ");
        ((EditText) page.findViewById(SearchIds.searchInputId)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // A keyword made only of spaces counts as empty: the search action shows this toast and
        // adds no child to the results container.
        assertEquals("搜索词为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) page.findViewById(SearchIds.frameContainerId)).getChildCount());
    }
}
