/*
 * Gives the policy view its parameters from the pause view's current answer: both ids are read
 * from the answer's first ad item, and the view's parent is the pause view itself, filled in both
 * directions.
 */
package com.tencent.ads.v2.normalad.pause;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ads.data.AdItem;
import com.tencent.tads.policy.view.PolicyViewParams;

/** Where the pause ad's policy view (the secret screen) goes: over the whole pause ad. */
class PauseViewCreatorParamFetcher implements PolicyViewParams {
    final PauseAdView pauseAdView;

    PauseViewCreatorParamFetcher(PauseAdView pauseAdView) {
        this.pauseAdView = pauseAdView;
    }

    /**
     * The answer is read on every call, so the values follow the latest response; returns null
     * when there is no answer or it has no items.
     */
    private AdItem firstItem() {
        AdItem[] items = pauseAdView.mAdResponse == null ? null : pauseAdView.mAdResponse.getAdItems();
        return items == null || items.length == 0 ? null : items[0];
    }

    @Override
    public String getAid() {
        AdItem adItem = firstItem();
        // Without an item the aid is an empty string; otherwise it is the item's oid as text, so
        // an oid of 123 gives "123".
        return adItem == null ? "" : String.valueOf(adItem.getOid());
    }

    @Override
    public String getTid() {
        AdItem adItem = firstItem();
        // The tid is the item's landing page, or an empty string when there is no item.
        return adItem == null ? "" : adItem.getLandingPage();
    }

    @Override
    public ViewGroup getParent() {
        return pauseAdView;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }
}
