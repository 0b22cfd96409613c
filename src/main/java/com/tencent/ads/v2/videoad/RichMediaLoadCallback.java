/*
 * Answers the rich-media cache's index lookup. A found index shows the page on the UI thread, with
 * the video view serving as both of its listeners, while a miss sends message 1102 to the view's
 * UI handler.
 */
package com.tencent.ads.v2.videoad;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.utility.RichMediaCache;

/** Shows the current ad's rich-media page once its index is found; without one the loading hint goes. */
class RichMediaLoadCallback implements RichMediaCache.IndexCallback {
    final VideoAdView videoAdView;
    final AdItem adItem;
    final boolean onlineUrl;
    final boolean hideDetail;
    final String richMediaUrl;

    RichMediaLoadCallback(VideoAdView videoAdView, AdItem adItem, boolean onlineUrl, boolean hideDetail, String richMediaUrl) {
        this.videoAdView = videoAdView;
        this.adItem = adItem;
        this.onlineUrl = onlineUrl;
        this.hideDetail = hideDetail;
        this.richMediaUrl = richMediaUrl;
    }

    @Override
    public void onFound(String url) {
        // With onlineUrl set the stored richMediaUrl is shown and the found index URL is ignored;
        // otherwise the cached index URL is shown.
        String page = onlineUrl ? richMediaUrl : url;
        AdTaskMgr.runOnUIThread(() -> videoAdView.showMraidAdView(page, hideDetail, videoAdView, videoAdView));
    }

    @Override
    public void onNotFound() {
        // sendEmptyMessage only queues the message, so the handler acts on it on its own looper,
        // whatever thread reports the miss.
        videoAdView.uiHandler.sendEmptyMessage(1102);
    }
}
