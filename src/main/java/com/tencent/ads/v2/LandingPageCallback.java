/*
 * Adapts the downloader's open-URL callback to PlayerAdView, opening the URL as a landing page for
 * the ad item fixed at construction, with the flag argument set to true.
 */
package com.tencent.ads.v2;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.service.AdDownloader;

class LandingPageCallback implements AdDownloader.OpenUrlCallback {

    final PlayerAdView playerAdView;
    final AdItem adItem;

    LandingPageCallback(PlayerAdView playerAdView, AdItem adItem) {
        this.playerAdView = playerAdView;
        this.adItem = adItem;
    }

    @Override
    public void openUrl(String toOpenUrl) {
        playerAdView.openLandingPage(toOpenUrl, true, adItem, null);
    }
}
