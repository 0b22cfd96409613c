/*
 * Carries one ad item and its linkage info to the main thread, where run builds the LinkageView
 * and passes it, with the item's video data and the view's ad type, to a LinkageAdListener.
 */
package com.tencent.ads.v2.videoad.preroll;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AppInfo2;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.linkage.LinkageAdListener;

/**
 * send AdEvent
 */
class LinkageSwitchRunnable implements Runnable {

    final LinkageAdPrerollView outerView;

    /**
     * Captured when the runnable is posted, so a listener set later is not used by this run.
     */
    final AdListener listener;

    final AdItem adItem;

    final AppInfo2 adInfo;

    LinkageSwitchRunnable(LinkageAdPrerollView outerView,
                          AdListener listener, AdItem adItem, AppInfo2 adInfo) {
        this.outerView = outerView;
        this.listener = listener;
        this.adItem = adItem;
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        if (listener != null && listener instanceof LinkageAdListener) {
            AdCoreLog.d("LinkageAdView", "call onSwitchAd");
            ((LinkageAdListener) listener).onSwitchAd(
                    outerView.mAdType, adItem.getVideoItem(), outerView.createLinkageView(adInfo));
        } else {
            AdCoreLog.w("LinkageAdView", "onSwitchAd callback error.");
        }
    }
}
