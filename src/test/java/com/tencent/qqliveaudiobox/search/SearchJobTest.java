package com.tencent.qqliveaudiobox.search;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qqliveaudiobox.personalcenter.AppPages;
import com.tencent.qqlivetv.BaseTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The search page, opened through the router: suggestions while typing, then results, from the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void typingSuggestsTitlesAndASuggestionShowsItsResults() throws Exception {
        AppPages.start();
        VRouter.getInstance().build("/search/AudioSearchActivity").navigation(RuntimeEnvironment.getApplication());
        Activity page = AppPages.startedPage();
        View results = page.findViewById(SearchIds.frameContainerId);

        ((EditText) page.findViewById(SearchIds.searchInputId)).setText("长");
        RecyclerView suggestions = page.findViewById(SearchIds.smartRecyclerId);
        assertTrue(BaseTestEnv.await(() -> suggestions.isShown() && shows(suggestions, "长河之上")));

        AppPages.tapRow(suggestions, "长河之上");
        assertTrue(BaseTestEnv.await(() -> !suggestions.isShown() && shows(results, "长河之上")));
    }
}
