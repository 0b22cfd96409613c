package com.tencent.ads.v2.videoad;

import android.widget.LinearLayout;

class LayoutVisibilitySetter implements Runnable {
    final VideoAdView videoAdView;
    final boolean isLow;

    LayoutVisibilitySetter(VideoAdView videoAdView, boolean z) {
        this.videoAdView = videoAdView;
        this.isLow = z;
    }

    @Override
    public void run() {
        LinearLayout linearLayout = this.videoAdView.skipView;
        if (linearLayout != null) {
            // The flag chooses VISIBLE (0) or GONE (8); GONE also gives up the skip view's layout
            // space.
            if (this.isLow) {
                linearLayout.setVisibility(0);
            } else {
                linearLayout.setVisibility(8);
            }
        }
    }
}
