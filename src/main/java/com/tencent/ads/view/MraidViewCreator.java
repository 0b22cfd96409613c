/*
 * Runnable that builds an AdCoreMraidAdView from the ad view's activity context and stores it in
 * the ad view's mraidAdView. It then adds the view to the container to fill it and loads the rich
 * ad URL. Nothing happens without an activity context.
 */
package com.tencent.ads.view;

import android.widget.FrameLayout;

import com.tencent.adcore.mraid.AdCoreMraidAdView;
import com.tencent.adcore.utility.AdCoreLog;

class MraidViewCreator implements Runnable {
    final AdViewOld adView;
    final FrameLayout layout;
    final boolean expandable;
    final FrameLayout container;
    final String richAdUrl;

    MraidViewCreator(AdViewOld adView, FrameLayout layout, boolean expandable, FrameLayout container, String richAdUrl) {
        this.adView = adView;
        this.layout = layout;
        this.expandable = expandable;
        this.container = container;
        this.richAdUrl = richAdUrl;
    }

    @Override
    public void run() {
        AdCoreLog.d("AdView", "context to createMraidAdView: " + adView.activityContext);

        if (adView.activityContext == null) {
            return;
        }
        try {
            adView.mraidAdView = new AdCoreMraidAdView(adView.activityContext, adView, this.layout, adView.getMraidScheme(), this.expandable, false, 2);
            if (adView.mraidAdView != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                // Index 0 puts the mraid view behind the container's existing children.
                this.container.addView(adView.mraidAdView, 0, layoutParams);
                adView.mraidAdView.loadRichAdUrl(richAdUrl);
            } else {
                AdCoreLog.d("mraid", "mBaseMraidAdView is null");
            }
        } catch (Throwable e) {
            AdCoreLog.e("AdView", e);
        }
    }
}
