/*
 * Callback invoked with the StatusBarItem that the user clicked.
 */
package com.tencent.qqliveaudiobox.uicomponent.utils;

import com.tencent.qqlivetv.dataparse.bean.home.statusbar.StatusBarItem;

public interface StatusBarItemListener {
    void onStatusBarItemClick(StatusBarItem statusBarItem);
}
