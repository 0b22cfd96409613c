/*
 * Hides the pause ad's countdown text, on the UI thread, when the view is no longer shown.
 */
package com.tencent.ads.v2.normalad.pause;

import android.view.View;

import com.tencent.adcore.utility.AdTaskMgr;

final class WindowHiddenRunnable implements Runnable {

    private final PauseAdView adView;

    WindowHiddenRunnable(PauseAdView adView, int parentHeight) {
        this.adView = adView;
    }

    @Override
    public void run() {
        AdTaskMgr.runOnUIThread(() -> {
            // isShown is checked when the UI task runs, not when it is posted, so a view that is
            // shown again by then keeps its countdown.
            if (adView.countdownText != null && !adView.isShown()) {
                adView.countdownText.setVisibility(View.GONE);
            }
        });
    }
}
