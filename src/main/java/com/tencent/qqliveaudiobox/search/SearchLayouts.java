package com.tencent.qqliveaudiobox.search;

import com.tencent.qqlive.audiobox.R;

/**
 * Layout of one search result, read through the R class.
 */
public final class SearchLayouts {
    public static final int searchPosterItem = R.layout.search_poster_item;
}
