/*
 * Supplies the dynamic video ad manager with what it needs from one video ad view: the ad
 * response, a creation listener, a method bridge, a method handler and the parent container. The
 * view's own state is returned directly, while the listener and the handler are built new on each
 * call.
 */
package com.tencent.ads.v2.videoad;

import android.view.ViewGroup;

import com.tencent.ads.service.AdResponse;
import com.tencent.tads.dynamic.videoad.DynamicVideoAd;
import com.tencent.tads.dynamic.videoad.DynamicVideoAdManager;
import com.tencent.tads.dynamic.videoad.DynamicVideoAdMethodHandler;

class DynamicAdParamsFetcher implements DynamicVideoAdManager.AdParamsFetcher {
    final VideoAdView videoAdView;

    DynamicAdParamsFetcher(VideoAdView videoAdView) {
        this.videoAdView = videoAdView;
    }

    @Override
    public AdResponse getAdResponse() {
        return this.videoAdView.getAdResponse();
    }

    @Override
    public DynamicVideoAd.DynamicAdCreateListener getDynamicAdCreateListener() {
        // A new callback on each call; every callback reads its state through this fetcher's video
        // ad view.
        return new DynamicAdCreateCallback(this);
    }

    @Override
    public DynamicVideoAdManager.MethodBridger getMethodBridge() {
        return this.videoAdView.createMethodBridger();
    }

    @Override
    public DynamicVideoAdMethodHandler getMethodHandler() {
        return new DynamicVideoAdMethodHandler(this.videoAdView);
    }

    @Override
    public ViewGroup getParentView() {
        // The parent is the view's mAnchor container, not the video ad view itself.
        return this.videoAdView.mAnchor;
    }
}
