/*
 * Receives a return code and the navigation items built from the channel list.
 */
package com.tencent.qqliveaudiobox.home.model;

import com.recyclerNav.NavItem;

import java.util.ArrayList;

public interface ChannelListCallback {
    void onChannelList(int retCode, final ArrayList<NavItem> itemList);
}
