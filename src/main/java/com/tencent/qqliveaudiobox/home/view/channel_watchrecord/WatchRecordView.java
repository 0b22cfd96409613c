/*
 * Contract for the watch-record screen: report whether the page is visible, and switch between the
 * error, network-error, empty, hidden and data states. Both fragments in this package override
 * hideContent and updateData.
 */
package com.tencent.qqliveaudiobox.home.view.channel_watchrecord;

import com.tencent.qqliveaudiobox.uicomponent.mvp.MvpView;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;

import java.util.ArrayList;

public interface WatchRecordView extends MvpView {
    boolean isPageVisible();

    void showError(int errCode);

    void showNetworkError();

    void showEmpty();

    void hideContent();

    void updateData(ArrayList<ItemData> itemDatas);

}
