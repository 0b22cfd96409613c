/*
 * Receives the outcome of building a pause ad's dynamic view: a built view is handed to the pause
 * view on the UI thread, attached and pinged, while a failure makes the pause view fall back to
 * its default display.
 */
package com.tencent.ads.v2.normalad.pause;

import android.view.View;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.data.AdItem;
import com.tencent.tads.dynamic.pause.DynamicPauseAd;

final class DynamicViewCallback implements DynamicPauseAd.DynamicAdCreateListener {

    private final PauseAdView adView;
    private final AdItem adItem;

    DynamicViewCallback(PauseAdView adView, AdItem adItem) {
        this.adView = adView;
        this.adItem = adItem;
    }

    @Override
    public void onDynamicViewCreateSuccess(View view) {
        AdTaskMgr.runOnUIThread(() -> {
            // The pause view may have closed while the dynamic view was being built; then the new
            // view is dropped and no ping is sent.
            if (adView.isClosed()) {
                return;
            }
            adView.dynamicView = view;
            adView.attachDynamicView();
            adView.pingAd(adItem);
        });
    }

    @Override
    public void onDynamicViewCreateFailed(int errorCode) {
        adView.showDefaultWhenDynamicError(adItem);
    }
}
