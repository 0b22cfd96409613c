/*
 * Task that pushes the remaining ad time, in whole seconds, to the service handler, or cancels the
 * countdown once the play position has run past the total.
 */
package com.tencent.ads.v2.videoad;

import com.tencent.adcore.utility.AdLog;
import com.tencent.tads.view.CommonAdServiceHandler;

class CountDownPositionUpdater implements Runnable {
    final VideoAdView videoAdView;
    final CommonAdServiceHandler adServiceHandler;

    CountDownPositionUpdater(VideoAdView videoAdView, CommonAdServiceHandler commonAdServiceHandler) {
        this.videoAdView = videoAdView;
        this.adServiceHandler = commonAdServiceHandler;
    }

    @Override
    public void run() {
        // Integer division truncates toward zero: total 15000 and position 12400 give 2600/1000 =
        // 2. A position 500 past the total gives -500/1000 = 0, so i only goes negative once the
        // position is at least 1000 ms past the total.
        int i = (this.videoAdView.adTotalDuration - this.videoAdView.currentPosition) / 1000;
        AdLog.i("VideoAdView", "updateCountDownPosition:" + i);
        if (i >= 0) {
            this.adServiceHandler.updateCountDownPosition(this.videoAdView.mAdType, i);
        } else {
            this.videoAdView.cancelCountDown();
        }
    }
}
