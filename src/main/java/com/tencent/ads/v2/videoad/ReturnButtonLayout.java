package com.tencent.ads.v2.videoad;

import android.content.Context;
import android.widget.FrameLayout;

/** The touch area of the video ad's return button, over the ad's top-left corner. */
class ReturnButtonLayout extends FrameLayout {
    final VideoAdView videoAdView;

    ReturnButtonLayout(VideoAdView videoAdView, Context context) {
        super(context);
        this.videoAdView = videoAdView;
    }
}
