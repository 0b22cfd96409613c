/*
 * Receives the status bar item to show, or null when none is available.
 */
package com.tencent.qqliveaudiobox.home.model;

import com.tencent.qqlivetv.dataparse.bean.home.statusbar.StatusBarItem;

public interface StatusBarCallback {
    void onStatusBar(StatusBarItem statusBarItem);
}
