/*
 * Runnable that calls refresh on the ad view.
 */
package com.tencent.ads.view;

class RefreshRunnable implements Runnable {
    final AdViewOld adView;

    RefreshRunnable(AdViewOld adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        adView.refresh();

    }
}
