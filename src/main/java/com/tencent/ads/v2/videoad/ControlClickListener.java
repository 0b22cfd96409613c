/*
 * Click handler that calls onWarnerTipClicked only while the video ad view allows clicks;
 * otherwise it logs a warning and does nothing.
 */
package com.tencent.ads.v2.videoad;

import android.view.View;

import com.tencent.adcore.utility.AdLog;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

class ControlClickListener implements View.OnClickListener {
    final VideoAdView videoAdView;

    ControlClickListener(VideoAdView videoAdView) {
        this.videoAdView = videoAdView;
    }

    @Override
    public void onClick(View view) {
        // The event collector is told before and after the click in both branches, even when the
        // click is refused.
        EventCollector.getInstance().onViewClickedBefore(view);
        if (!this.videoAdView.mIsEnableClick) {
            AdLog.w("VideoAdView", "doClick failed because mIsEnableClick is false !");
        } else {
            this.videoAdView.onWarnerTipClicked();
        }
        EventCollector.getInstance().onViewClicked(view);
    }
}
