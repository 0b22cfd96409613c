/*
 * Detaches the video ad view's effect-click view and clears both it and its drawable on that view,
 * so later code sees neither as present.
 */
package com.tencent.ads.v2.videoad;

import com.tencent.tads.utility.TadUtil;

class ChildViewRemover implements Runnable {
    final VideoAdView videoAdView;

    ChildViewRemover(VideoAdView videoAdView) {
        this.videoAdView = videoAdView;
    }

    @Override
    public void run() {
        TadUtil.safeRemoveChildView(this.videoAdView.effectClickView);
        this.videoAdView.effectClickView = null;
        this.videoAdView.effectClickDrawable = null;
    }
}
