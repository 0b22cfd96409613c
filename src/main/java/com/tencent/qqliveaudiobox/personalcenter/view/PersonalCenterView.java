package com.tencent.qqliveaudiobox.personalcenter.view;

import com.tencent.qqliveaudiobox.uicomponent.mvp.MvpView;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;

import java.util.ArrayList;

/**
 * Contract through which the personal center screen receives its list, error and empty pages.
 */
public interface PersonalCenterView extends MvpView {
    void setList(ArrayList<ItemData> itemDataList);
    void showError(int errorCode);
    void showEmpty();
    void hideEmpty();

    void hideList();
}
