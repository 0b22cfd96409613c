/*
 * Supplies the policy view with its ids, full-size layout params and the video ad view as its
 * parent. The ids come from whichever ad item is current when they are asked for.
 */
package com.tencent.ads.v2.videoad;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ads.data.AdItem;
import com.tencent.tads.policy.view.PolicyViewParams;

class PolicyParamsProvider implements PolicyViewParams {
    final VideoAdView videoAdView;

    PolicyParamsProvider(VideoAdView videoAdView) {
        this.videoAdView = videoAdView;
    }

    @Override // com.tencent.tads.policy.view.PolicyViewParams
    public String getAid() {
        AdItem adItem = this.videoAdView.currentAdItem;
        // With no current item this returns an empty string; otherwise the numeric oid is turned
        // into text.
        return adItem == null ? "" : String.valueOf(adItem.getOid());
    }

    @Override // com.tencent.tads.policy.view.PolicyViewParams
    public ViewGroup.LayoutParams getLayoutParams() {
        // Full width and height, so the policy view covers its parent.
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override // com.tencent.tads.policy.view.PolicyViewParams
    public ViewGroup getParent() {
        return this.videoAdView;
    }

    @Override // com.tencent.tads.policy.view.PolicyViewParams
    public String getTid() {
        AdItem adItem = this.videoAdView.currentAdItem;
        // The tid is the current item's landing page, or an empty string when there is no item.
        return adItem == null ? "" : adItem.getLandingPage();
    }
}
