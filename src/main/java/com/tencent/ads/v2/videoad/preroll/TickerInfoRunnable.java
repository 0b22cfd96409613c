/*
 * Hands one ticker info, possibly null, to AnchorAdHelper once the UI thread runs it, as scheduled
 * by PrerollAdView's postTickerInfo.
 */
package com.tencent.ads.v2.videoad.preroll;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.v2.anchorad.AnchorAdHelper;

class TickerInfoRunnable implements Runnable {

    final PrerollAdView outerView;
    final AdTickerInfo tickerInfo;

    TickerInfoRunnable(PrerollAdView outerView, AdTickerInfo tickerInfo) {
        this.outerView = outerView;
        this.tickerInfo = tickerInfo;
    }

    @Override
    public void run() {
        AnchorAdHelper.updateTickerInfo(tickerInfo);
    }
}
