/*
 * Click handler that calls onAdViewClicked only when the ad view's displayMode is 1 or 3. In other
 * modes the click is only reported to EventCollector's before and after hooks.
 */
package com.tencent.ads.view;

import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

class ModeClickListener implements View.OnClickListener {
    final AdViewOld adView;

    ModeClickListener(AdViewOld adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        if (adView.displayMode == 1 || adView.displayMode == 3) {
            adView.onAdViewClicked();
        }
        EventCollector.getInstance().onViewClicked(v);
    }
}
