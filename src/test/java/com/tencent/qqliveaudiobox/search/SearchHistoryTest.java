/*
 * Exercises SearchHistory against real storage and the default EventBus. Each test initialises
 * MMKV and the cache, then clears the history. Entries come back newest first, with a repeated
 * word moved to the front instead of duplicated, and empty words are ignored. The list is capped
 * at 40 entries. A separate read through ObjectKvConfig confirms that the persisted list matches
 * what getHistory reports.
 */
package com.tencent.qqliveaudiobox.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;
import com.tencent.qqliveaudiobox.cache.CacheInitializer;
import com.tencent.qqliveaudiobox.kv.config.ObjectKvConfig;
import com.tencent.qqliveaudiobox.search.model.hotlist.SearchHistory;
import com.tencent.qqliveaudiobox.search.view.hotlist.KeywordEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search history as the search page keeps it: most recent first, stored, and cleared. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {
    /**
     * Collects the value of every KeywordEvent posted while this test object is registered on the
     * default bus.
     */
    private final List<String> announced = new ArrayList<>();

    @Subscribe
    public void onKeyword(KeywordEvent event) {
        announced.add(event.value);
    }

    @Before
    public void setUp() {
        // Storage must be initialised before SearchHistory is touched, and the history is cleared
        // so each test starts from an empty list.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        CacheInitializer.init();
        SearchHistory.clearHistory();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the persisted list under its own key, independent of SearchHistory, with an empty list
     * as the default.
     */
    private static ArrayList<String> stored() {
        return new ObjectKvConfig<>("search_history_list", new ArrayList<String>()).get();
    }

    @Test
    public void searchesAreKeptMostRecentFirstAndCleared() {
        SearchHistory.addHistory("长津湖");
        SearchHistory.addHistory("狂飙");
        // Adding "长津湖" again moves it back to the front, and the empty word on the next line is
        // neither stored nor announced. Each non-empty add still posts an event, so three events
        // arrive for two kept entries.
        SearchHistory.addHistory("长津湖");
        SearchHistory.addHistory("");

        assertEquals(Arrays.asList("长津湖", "狂飙"), SearchHistory.getHistory());
        assertEquals(Arrays.asList("长津湖", "狂飙"), stored());
        assertEquals(Arrays.asList("长津湖", "狂飙", "长津湖"), announced);

        SearchHistory.clearHistory();
        assertTrue(SearchHistory.getHistory().isEmpty());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void onlyTheFortyLatestAreKept() {
        // Forty-one adds against a cap of 40: word41 ends up first, word2 last, and word1 is
        // dropped.
        for (int i = 1; i <= 41; i++) {
            SearchHistory.addHistory("word" + i);
        }
        ArrayList<String> history = SearchHistory.getHistory();
        assertEquals(40, history.size());
        assertEquals("word41", history.get(0));
        assertEquals("word2", history.get(39));
    }
}
