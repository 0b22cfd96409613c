/*
 * Click handler that reports a return click to the ad listener only while clicks are enabled.
 */
package com.tencent.ads.v2.videoad;

import android.view.View;

import com.tencent.adcore.utility.AdLog;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

class ReturnClickListener implements View.OnClickListener {
    final VideoAdView videoAdView;

    ReturnClickListener(VideoAdView videoAdView) {
        this.videoAdView = videoAdView;
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (!this.videoAdView.mIsEnableClick) {
            AdLog.w("VideoAdView", "doClick failed because mIsEnableClick is false !");
        } else if (this.videoAdView.mAdListener != null) {
            this.videoAdView.mAdListener.onReturnClicked();
        }
        EventCollector.getInstance().onViewClicked(view);
    }
}
