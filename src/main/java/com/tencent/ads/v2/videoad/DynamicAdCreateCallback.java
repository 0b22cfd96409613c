/*
 * Receives the result of building a dynamic ad view. On success it stores the view on the video ad
 * view, tags it with its order index, sends it the ad item list through a JS call and posts it to
 * the UI thread to be attached. On failure it falls back to the native ad views on the UI thread.
 * The posted step attaches a view only if the ad is still open and the view's index is the current
 * ad index.
 */
package com.tencent.ads.v2.videoad;

import android.view.View;

import com.tencent.adcore.utility.AdLog;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ams.mosaic.utils.MosaicUtils;
import com.tencent.tads.dynamic.utils.DynamicViewUtils;
import com.tencent.tads.dynamic.videoad.DynamicVideoAd;

class DynamicAdCreateCallback implements DynamicVideoAd.DynamicAdCreateListener {
    /**
     * Reached through the fetcher to get at the shared video ad view state.
     */
    final DynamicAdParamsFetcher fetcher;

    DynamicAdCreateCallback(DynamicAdParamsFetcher dynamicAdParamsFetcher) {
        this.fetcher = dynamicAdParamsFetcher;
    }

    /**
     * Runs on the UI thread. If the ad view was removed, it only logs. If the index is not the
     * current one, it logs and leaves the view unattached.
     */
    private void onDynamicViewReady(int orderIndex, View view) {
        if (!this.fetcher.videoAdView.adViewRemoved) {
            if (orderIndex == this.fetcher.videoAdView.currentAdIndex) {
                AdLog.i("VideoAdView", "onDynamicViewCreateSuccess:" + view);
                this.fetcher.videoAdView.addDynamicView(view);
                // Only the first ad (index 0) also refreshes the current ad item after the view is
                // added.
                if (orderIndex == 0) {
                    this.fetcher.videoAdView.refreshCurrentAdItem();
                    return;
                }
                return;
            }
            AdLog.i("VideoAdView", "onDynamicViewCreateSuccess:" + view + " index:" + orderIndex + " mCurrentAdItemIndex:" + this.fetcher.videoAdView.currentAdIndex + ", wait for attach");
            return;
        }
        AdLog.w("VideoAdView", "showDynamic success, but video ad is closed");
    }

    private void showNativeAdInfo() {
        this.fetcher.videoAdView.initAdViews();
    }

    @Override // com.tencent.tads.dynamic.videoad.DynamicVideoAd.DynamicAdCreateListener
    public void onDynamicViewCreateFailed(int code) {
        AdLog.e("VideoAdView", "onDynamicViewCreateFailed:" + code);
        // initAdViews is posted to the UI thread because this callback may arrive on another
        // thread.
        AdTaskMgr.runOnUIThread(() -> showNativeAdInfo());
    }

    @Override // com.tencent.tads.dynamic.videoad.DynamicVideoAd.DynamicAdCreateListener
    public void onDynamicViewCreateSuccess(int orderIndex, View view) {
        // A null view is ignored entirely: no field is set and neither UI work nor the JS call
        // runs.
        if (view != null) {
            this.fetcher.videoAdView.dynamicView = view;
            view.setTag(VideoAdView.VIEW_TAG_KEY, Integer.valueOf(orderIndex));
            MosaicUtils.runOnUiThread(() -> onDynamicViewReady(orderIndex, view));
            VideoInfo videoInfo = this.fetcher.videoAdView.videoInfo;
            // The JS call is skipped when there is no video info or no item list.
            if (!(videoInfo == null || videoInfo.getAdItems() == null)) {
                // This call runs on the callback's own thread right after posting, so it can
                // happen before the view is attached. It sends the item list as a string together
                // with the ad index current at this moment.
                DynamicViewUtils.callJsFunction(this.fetcher.videoAdView.dynamicView, "setAdItemArray", new Object[]{videoInfo.getAdItems().toString(), Integer.valueOf(this.fetcher.videoAdView.currentAdIndex)}, null);
            }
        }
    }
}
