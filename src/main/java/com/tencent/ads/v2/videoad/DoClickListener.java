/*
 * Click handler that calls onAdClicked only when clicks are enabled and no pending flag is set on
 * the video ad view.
 */
package com.tencent.ads.v2.videoad;

import android.view.View;

import com.tencent.adcore.utility.AdLog;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

class DoClickListener implements View.OnClickListener {
    final VideoAdView videoAdView;

    DoClickListener(VideoAdView videoAdView) {
        this.videoAdView = videoAdView;
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (!this.videoAdView.mIsEnableClick) {
            AdLog.w("VideoAdView", "doClick failed because mIsEnableClick is false !");
        } else if (!this.videoAdView.pendingFlag) {
            this.videoAdView.onAdClicked();
        }
        EventCollector.getInstance().onViewClicked(view);
    }
}
