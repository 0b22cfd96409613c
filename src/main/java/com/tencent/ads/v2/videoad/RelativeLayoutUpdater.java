/*
 * Task that shows or hides the countdown view, resizes it for the current window mode and redraws
 * the last countdown value.
 */
package com.tencent.ads.v2.videoad;

import android.view.View;
import android.widget.RelativeLayout;

class RelativeLayoutUpdater implements Runnable {
    final VideoAdView videoAdView;

    RelativeLayoutUpdater(VideoAdView videoAdView) {
        this.videoAdView = videoAdView;
    }

    @Override
    public void run() {
        RelativeLayout relativeLayout = this.videoAdView.countdownView;
        if (relativeLayout != null) {
            // INVISIBLE, unlike GONE, keeps the countdown's layout space while it is hidden by the
            // dynamic view.
            relativeLayout.setVisibility(this.videoAdView.hiddenByDynamic ? View.INVISIBLE : View.VISIBLE);
            this.videoAdView.countdownView.resize(this.videoAdView.windowMode);
            // A lastCountdown equal to Integer.MAX_VALUE is not drawn; any smaller value is
            // redrawn after the resize.
            if (this.videoAdView.lastCountdown < Integer.MAX_VALUE) {
                this.videoAdView.countdownView.updateCountDown(this.videoAdView.lastCountdown);
            }
        }
    }
}
