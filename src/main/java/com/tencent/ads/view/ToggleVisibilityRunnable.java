/*
 * Runnable that sets the ad view's overlayView to VISIBLE or GONE from the flag; GONE also frees
 * its layout space. It does nothing when there is no overlay.
 */
package com.tencent.ads.view;

import android.view.View;

class ToggleVisibilityRunnable implements Runnable {
    final AdViewOld adView;
    final boolean visible;

    ToggleVisibilityRunnable(AdViewOld adView, boolean visible) {
        this.adView = adView;
        this.visible = visible;
    }

    @Override
    public void run() {
        if (adView.overlayView == null) {
            return;
        }

        if (this.visible) {
            adView.overlayView.setVisibility(View.VISIBLE);
        } else {
            adView.overlayView.setVisibility(View.GONE);
        }
    }
}
