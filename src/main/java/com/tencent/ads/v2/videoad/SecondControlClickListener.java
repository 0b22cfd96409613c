/*
 * Click handler that calls onSkipClicked only while the video ad view allows clicks; otherwise it
 * logs a warning.
 */
package com.tencent.ads.v2.videoad;

import android.view.View;

import com.tencent.adcore.utility.AdLog;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

class SecondControlClickListener implements View.OnClickListener {
    final VideoAdView videoAdView;

    SecondControlClickListener(VideoAdView videoAdView) {
        this.videoAdView = videoAdView;
    }

    @Override
    public void onClick(View view) {
        // The event collector is notified before and after the click in both branches.
        EventCollector.getInstance().onViewClickedBefore(view);
        if (!this.videoAdView.mIsEnableClick) {
            AdLog.w("VideoAdView", "doClick failed because mIsEnableClick is false !");
        } else {
            this.videoAdView.onSkipClicked();
        }
        EventCollector.getInstance().onViewClicked(view);
    }
}
