/*
 * Runs when the rich-media ad's time to appear is up: unless it has pinged, the rich ad is removed
 * and the plain content image is shown again.
 */
package com.tencent.ads.v2.normalad.pause;

import android.view.View;

final class RichMediaTimeoutRunnable implements Runnable {

    private final PauseAdView adView;

    RichMediaTimeoutRunnable(PauseAdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        // A rich ad that has pinged counts as shown and stays.
        if (adView.isRichMediaPinged) {
            return;
        }
        adView.removeRichAd();
        if (adView.contentImageView != null) {
            adView.contentImageView.setVisibility(View.VISIBLE);
        }
    }
}
