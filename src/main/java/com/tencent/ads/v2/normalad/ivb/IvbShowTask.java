/*
 * Runnable posted from IvbAdView.addIvbAd. It attaches the view to its anchor, filling it. For a
 * rich media item, it also shows the MRAID view with the item's URL and starts the delayed hide.
 */
package com.tencent.ads.v2.normalad.ivb;

import android.graphics.Color;
import android.widget.FrameLayout;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.view.ErrorCode;

class IvbShowTask implements Runnable {

    final IvbAdView ivbView;
    final AdItem adItem;

    IvbShowTask(IvbAdView ivbView, AdItem adItem) {
        this.ivbView = ivbView;
        this.adItem = adItem;
    }

    public void run() {
        // Both values are MATCH_PARENT, so the ad fills the anchor.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Skips a view that already has a parent; the anchor is made transparent before the view
        // is added.
        if (ivbView.mAnchor != null && ivbView.getParent() == null) {
            ivbView.mAnchor.setBackgroundColor(Color.TRANSPARENT);
            ivbView.mAnchor.addView(ivbView, params);
        }

        AdCoreLog.d(IvbAdView.TAG, "ivbAdItem: " + adItem);
        if (adItem != null && adItem.isRichMedia()) {
            String url = adItem.getRichMediaUrl();
            // The error is set before showing, so it is in place when the rich media view starts.
            ivbView.mErrorCode = new ErrorCode(240, "Richmedia is not pinged.");
            ivbView.showMraidAdView(url, adItem.isHidden(), ivbView,
                    null);
            // The hide timer is started only for rich media items.
            ivbView.startDelayedHide();
        }
    }
}
