/*
 * Callbacks a search presenter uses to drive the results screen: loading state, error, empty and
 * no-network pages, and result delivery.
 */
package com.tencent.qqliveaudiobox.search.view.result;

import com.tencent.qqliveaudiobox.uicomponent.mvp.MvpView;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;

import java.util.List;

public interface SearchResultListView extends MvpView {

    void showErrorPage(int errorCode);

    void showEmptyPage();

    void showNoNetwork();

    void onRetryEnd();

    void hideLoading();

    void showResults(List<ItemData> results);

    void showLoading();

    /**
     * isReset marks a new result set that replaces the old one rather than adding to it.
     */
    void onResultsLoaded(List<ItemData> results, boolean hasMore, boolean isReset);
}
