/*
 * Click handler that passes every click to the ad view's onAdViewClicked, between EventCollector's
 * before and after hooks.
 */
package com.tencent.ads.view;

import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

class AdViewClickListener implements View.OnClickListener {
    final AdViewOld adView;

    AdViewClickListener(AdViewOld adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        adView.onAdViewClicked();
        EventCollector.getInstance().onViewClicked(v);
    }
}
