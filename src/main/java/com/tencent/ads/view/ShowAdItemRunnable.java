/*
 * Runnable that attaches the ad view to anchorView so it fills it, and only when an anchor exists
 * and the view has no parent. Android refuses to add a child that already has a parent. For
 * rich-media items, errorCode 240 and isPinged false are set before the rich-media ad loads and
 * onRichMediaStart runs.
 */
package com.tencent.ads.view;

import android.widget.FrameLayout;

import com.tencent.ads.data.AdItem;

class ShowAdItemRunnable implements Runnable {
    final AdViewOld adView;
    final AdItem item;

    ShowAdItemRunnable(AdViewOld adView, AdItem item) {
        this.adView = adView;
        this.item = item;
    }

    @Override
    public void run() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        if (adView.anchorView != null) {
            if (adView.getParent() == null) {
                adView.anchorView.addView(adView, layoutParams);
            }
        }
        if (this.item != null && this.item.isRichMedia()) {
            String url = item.getRichMediaUrl();
            adView.errorCode = new ErrorCode(240,
                    "Richmedia is not pinged.");
            adView.isPinged = false;
            adView.loadRichMediaAd(url, item.isHidden(), adView, null);
            adView.onRichMediaStart();
        }
    }
}
