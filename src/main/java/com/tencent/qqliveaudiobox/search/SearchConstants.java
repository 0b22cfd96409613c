/*
 * Gathers the layout resource ids of the search screens as constants, each one a copy of one
 * R.layout field.
 */
package com.tencent.qqliveaudiobox.search;

import com.tencent.qqlive.audiobox.R;

/**
 * Layouts of the search pages, read through the R class.
 */
public final class SearchConstants {
    /**
     * Each initializer reads an R.layout field, so renaming or deleting that layout file breaks
     * compilation here rather than at run time.
     */
    public static final int EMPTY_VIEW_LAYOUT = R.layout.search_empty_view;
    public static final int LAYOUT = R.layout.search_activity;
    public static final int RESULT_PORTRAIT_LAYOUT = R.layout.search_result_portrait;
    public static final int SMART_ITEM_LAYOUT = R.layout.search_smart_item;
    /**
     * The horizontal and portrait result layouts are separate files; editing one leaves the other
     * unchanged.
     */
    public static final int fragmentSearchResultHorizontal = R.layout.search_result_horizontal;
    public static final int hotListFragmentLayout = R.layout.search_hot_list_fragment;
    public static final int keywordItemLayout = R.layout.search_keyword_item;
    public static final int layoutId = R.layout.search_fragment;
    public static final int layoutSearchInput = R.layout.search_input_box;
    public static final int singleHotListLayout = R.layout.search_single_hot_list;
    public static final int smallItemLayout = R.layout.search_small_item;
    public static final int tabItemLayout = R.layout.search_tab_item;
}
