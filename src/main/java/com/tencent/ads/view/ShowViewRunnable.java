/*
 * Runnable that makes the ad view's overlayView visible. It does nothing when there is no overlay
 * or when isShown already reports it shown.
 */
package com.tencent.ads.view;

import android.view.View;

class ShowViewRunnable implements Runnable {
    final AdViewOld adView;

    ShowViewRunnable(AdViewOld adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        if (adView.overlayView == null || adView.overlayView.isShown()) {
            return;
        }

        adView.overlayView.setVisibility(View.VISIBLE);
    }
}
