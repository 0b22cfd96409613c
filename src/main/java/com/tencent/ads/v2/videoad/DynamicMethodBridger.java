/*
 * Bridge that gives the dynamic ad manager the view's display id for reporting and a way to show
 * the native ad views.
 */
package com.tencent.ads.v2.videoad;

import com.tencent.tads.dynamic.videoad.DynamicVideoAdManager;

class DynamicMethodBridger implements DynamicVideoAdManager.MethodBridger {
    final VideoAdView videoAdView;

    DynamicMethodBridger(VideoAdView videoAdView) {
        this.videoAdView = videoAdView;
    }

    @Override // com.tencent.tads.dynamic.videoad.DynamicVideoAdManager.MethodBridger
    public String getDynamicReportId() {
        return this.videoAdView.displayId;
    }

    @Override // com.tencent.tads.dynamic.videoad.DynamicVideoAdManager.MethodBridger
    public void showNativeAdInfoViewsIfCan() {
        // Takes the same initAdViews path used when dynamic view creation fails.
        this.videoAdView.initAdViews();
    }
}
