/*
 * Routes a click inside a LinkageView back to its LinkageAdPrerollView, which fires the click
 * callback and pings for the ad currently playing.
 */
package com.tencent.ads.v2.videoad.preroll;

import com.tencent.ads.data.AppInfo2;
import com.tencent.ads.view.linkage.LinkageView;

/**
 * 联动组件内部事件回调.
 */
class LinkageInternalListener implements LinkageView.InternalListener {

    final LinkageAdPrerollView outerView;
    final AppInfo2 adInfo;

    LinkageInternalListener(LinkageAdPrerollView outerView, AppInfo2 adInfo) {
        this.outerView = outerView;
        this.adInfo = adInfo;
    }

    @Override
    public void onClick() {
        outerView.pingMind(adInfo.getActionUrl(), outerView.mAdResponse, outerView.currentAdIndex);
    }
}
