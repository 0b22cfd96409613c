package com.tencent.ads.v2.videoad;

import android.view.View;
import android.widget.LinearLayout;

class LayoutVisibilitySetter implements Runnable {
    final VideoAdView videoAdView;
    final boolean viewable;

    LayoutVisibilitySetter(VideoAdView videoAdView, boolean viewable) {
        this.videoAdView = videoAdView;
        this.viewable = viewable;
    }

    @Override
    public void run() {
        LinearLayout linearLayout = this.videoAdView.skipView;
        if (linearLayout != null) {
            // The flag chooses VISIBLE or GONE; GONE also gives up the skip view's layout
            // space.
            if (this.viewable) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }
}
