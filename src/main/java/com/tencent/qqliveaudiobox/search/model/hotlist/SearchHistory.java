/*
 * Keeps the recent search keywords, newest first and capped at 40, loaded once from a key-value
 * config and written back after every change. Adding a keyword also posts a `KeywordEvent` on the
 * default EventBus.
 */
package com.tencent.qqliveaudiobox.search.model.hotlist;

import android.text.TextUtils;

import com.tencent.qqliveaudiobox.kv.config.ObjectKvConfig;
import com.tencent.qqliveaudiobox.search.view.hotlist.KeywordEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SearchHistory {

    private static ObjectKvConfig<ArrayList<String>> historyConfig = new ObjectKvConfig<>("search_history_list", new ArrayList<>());

    /**
     * Null until first use; afterwards it is the list read from the config, changed in place and
     * saved again.
     */
    private static ArrayList<String> cache;

    public synchronized static void addHistory(String keyword) {
        ensureLoaded();
        // Null or empty keywords are ignored and post no event.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Removing first moves a repeated keyword to the front instead of duplicating it, e.g. [a,
        // b, c] plus b gives [b, a, c].
        cache.remove(keyword);
        cache.add(0, keyword);
        // Each add grows the list by at most one, so dropping index 40 restores the cap.
        if (cache.size() > 40) {
            cache.remove(40);
        }
        historyConfig.setValue(cache);

        EventBus.getDefault().post(new KeywordEvent(keyword));
    }

    public synchronized static void clearHistory() {
        ensureLoaded();
        cache.clear();
        historyConfig.setValue(cache);
    }

    private synchronized static void ensureLoaded() {
        if (cache == null) {
            cache = historyConfig.get();
        }
    }

    /**
     * Not synchronized, and hands back the cached list object itself.
     */
    public static ArrayList<String> getHistory() {
        ensureLoaded();
        return cache;
    }
}
