/*
 * Gathers the string resource ids of the search pages, each copied from one R.string field.
 */
package com.tencent.qqliveaudiobox.search;

import com.tencent.qqlive.audiobox.R;

/**
 * Strings of the search pages, read through the R class.
 */
public final class SearchStrings {
    /**
     * These are resource ids, not text; resolve them with getString before they are shown.
     */
    public static final int EMPTY_HINT = R.string.search_empty_hint;
    public static final int RECYCLER_DESCRIPTION = R.string.search_result_list_description;
    public static final int atTop = R.string.search_at_top;
    public static final int clearHistory = R.string.search_clear_history;
    public static final int historyListDescription = R.string.search_history_list_description;
    public static final int hotListDescription = R.string.search_hot_list_description;
    public static final int hotListNavDescription = R.string.search_hot_list_nav_description;
    /**
     * indexTagFormat is a format string; pass it to getString with arguments that match its
     * placeholders.
     */
    public static final int indexTagFormat = R.string.search_index_tag_format;
    public static final int itemDescription = R.string.search_item_description;
    public static final int posterContentDescription = R.string.search_poster_description;
    /**
     * titleContentDescription and titleDescription both hold R.string.search_title_description, so
     * editing that string changes both uses.
     */
    public static final int titleContentDescription = R.string.search_title_description;
    public static final int titleDescription = R.string.search_title_description;
    public static final int atBottom = R.string.search_at_bottom;
}
