/*
 * Collects the view ids used across the search layouts as constants, each copied from one R.id
 * field; several similar names point at distinct views.
 */
package com.tencent.qqliveaudiobox.search;

import com.tencent.qqlive.audiobox.R;

/**
 * View ids of the search layouts, read through the R class.
 */
public final class SearchIds {
    /**
     * A lookup with one of these ids gets null from findViewById when the inflated layout lacks
     * that view.
     */
    public static final int BACK_BUTTON = R.id.search_back_button;
    public static final int CONTAINER = R.id.search_container;
    public static final int EMPTY_TEXT = R.id.search_empty_text;
    /**
     * HINT_TEXT is search_smart_hint_text, a different view from hintViewId below.
     */
    public static final int HINT_TEXT = R.id.search_smart_hint_text;
    /**
     * LOADING_VIEW is the result list's loading view; loadingView further down is a separate id.
     */
    public static final int LOADING_VIEW = R.id.search_result_loading_view;
    /**
     * RECYCLER_VIEW and resultRecyclerView are different ids; swapping them finds the wrong list
     * or none.
     */
    public static final int RECYCLER_VIEW = R.id.search_result_pull_recycler;
    public static final int anchorViewId = R.id.search_anchor_view;
    public static final int cancelButtonId = R.id.search_cancel_button;
    public static final int clearButtonId = R.id.search_clear_button;
    /**
     * A view id; SearchStrings.clearHistory shares the name but is a string id, and both are ints,
     * so mixing them up still compiles.
     */
    public static final int clearHistory = R.id.search_clear_history;
    public static final int errorPageStub = R.id.search_error_page_stub;
    public static final int errorViewStub = R.id.search_error_view_stub;
    public static final int frameContainerId = R.id.search_frame_container;
    public static final int hintViewId = R.id.search_hint_view;
    public static final int historyContainer = R.id.search_history_container;
    public static final int historyLayoutId = R.id.search_history_layout;
    public static final int historyList = R.id.search_history_list;
    public static final int hotListContainerId = R.id.search_hot_list_container;
    public static final int hotListContent = R.id.search_hot_list_content;
    public static final int hotListNav = R.id.search_hot_list_nav;
    public static final int hotListPager = R.id.search_hot_list_pager;
    public static final int hotListRecyclerView = R.id.search_hot_list_recycler;
    public static final int keywordTitle = R.id.search_keyword_title;
    public static final int loadingView = R.id.search_loading_view;
    public static final int modeLayoutId = R.id.search_mode_layout;
    public static final int resultRecyclerView = R.id.search_result_recycler;
    public static final int searchContentViewId = R.id.search_content_view;
    /**
     * searchInputBoxId and searchInputId name two different views.
     */
    public static final int searchInputBoxId = R.id.search_input_box;
    public static final int searchInputId = R.id.search_input;
    public static final int smallItemTitle = R.id.search_small_item_title;
    public static final int smartRecyclerId = R.id.search_smart_recycler;
    public static final int tabIndicator = R.id.search_tab_indicator;
    public static final int tabTitle = R.id.search_tab_title;
}
