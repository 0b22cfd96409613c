/*
 * Calls a presenter makes on the channel feed screen: append or replace items, show the error,
 * network-error, empty or loading state, hide the list, and finish the footer load.
 */
package com.tencent.qqliveaudiobox.home.view.channel_feed;

import com.tencent.qqliveaudiobox.uicomponent.mvp.MvpView;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;

import java.util.List;

/**
 * 栏目内容流View
 */
public interface ChannelFeedView extends MvpView {
    void showList(List<ItemData> onaList);
    void showError(int errCode);

    void showNetworkError();

    void showEmpty();

    void showLoading();

    boolean isPageVisible();

    void hideList();

    void resetView(boolean hasMoreData);

    void refreshData(List<ItemData> onaList, boolean singleScene);
}
