/*
 * Contract for a channel navigation view. It shows the channel list, an error, error-code or empty
 * page, and moves the selection; each boolean method reports whether the selection moved.
 */
package com.tencent.qqliveaudiobox.home.view.home;

import com.recyclerNav.NavItem;
import com.tencent.qqliveaudiobox.uicomponent.mvp.MvpView;

import java.util.ArrayList;

public interface ChannelNavView extends MvpView {
    void showChannelList(ArrayList<NavItem> channelInfos);

    boolean selectChannel(int pos);

    boolean selectPreviousChannel();

    void showErrorCode(int code);

    void showErrorPage();

    boolean selectNextChannel();

    void showEmptyPage();
}
