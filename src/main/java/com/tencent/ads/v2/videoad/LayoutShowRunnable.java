/*
 * Task that makes the skip view VISIBLE when it exists and is not currently shown.
 */
package com.tencent.ads.v2.videoad;

import android.view.View;
import android.widget.LinearLayout;

class LayoutShowRunnable implements Runnable {
    final VideoAdView videoAdView;

    LayoutShowRunnable(VideoAdView videoAdView) {
        this.videoAdView = videoAdView;
    }

    @Override
    public void run() {
        LinearLayout linearLayout = this.videoAdView.skipView;
        // isShown is also false when an ancestor is hidden, so this can set VISIBLE on a view that
        // stays off screen.
        if (linearLayout != null && !linearLayout.isShown()) {
            this.videoAdView.skipView.setVisibility(View.VISIBLE);
        }
    }
}
