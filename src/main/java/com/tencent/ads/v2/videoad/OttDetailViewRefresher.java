/*
 * Task that refreshes the video ad view's detail view when one exists.
 */
package com.tencent.ads.v2.videoad;

import com.tencent.ads.v2.view.OttVideoAdDetailView;

class OttDetailViewRefresher implements Runnable {
    final VideoAdViewHolder holder;

    OttDetailViewRefresher(VideoAdViewHolder videoAdViewHolder) {
        this.holder = videoAdViewHolder;
    }

    @Override
    public void run() {
        OttVideoAdDetailView ottVideoAdDetailView = this.holder.videoAdView.detailView;
        if (ottVideoAdDetailView != null) {
            ottVideoAdDetailView.refresh();
        }
    }
}
