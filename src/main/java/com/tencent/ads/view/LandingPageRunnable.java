/*
 * Runnable that tells the ad view's listener, when one is set, that a landing view will present,
 * then opens the stored URL with false as the second argument.
 */
package com.tencent.ads.view;

class LandingPageRunnable implements Runnable {
    final AdViewOld adView;
    final String url;

    LandingPageRunnable(AdViewOld adView, String url) {
        this.adView = adView;
        this.url = url;
    }

    @Override
    public void run() {
        AdListener adListener = adView.adListener;
        if (adListener != null) {
            adListener.onLandingViewWillPresent();
        }
        adView.openLandingPage(this.url, false);
    }
}
