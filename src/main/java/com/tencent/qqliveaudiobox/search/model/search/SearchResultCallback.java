/*
 * Receives one search page: error code (0 on success), items (null on failure), next-page context
 * and whether more pages remain.
 */
package com.tencent.qqliveaudiobox.search.model.search;

import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;

import java.util.ArrayList;

public interface SearchResultCallback {

    void onResult(int errCode, ArrayList<ItemData> itemDataArrayList, String nextPageContext, boolean isEnd);
}
