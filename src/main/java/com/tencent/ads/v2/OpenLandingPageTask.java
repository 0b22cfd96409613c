/*
 * Opens a landing page for the URL when run; the ad item is read from PlayerAdView at run time,
 * not when the task is created.
 */
package com.tencent.ads.v2;

class OpenLandingPageTask implements Runnable {
    final PlayerAdView playerAdView;
    final String url;

    OpenLandingPageTask(PlayerAdView playerAdView, String url) {
        this.playerAdView = playerAdView;
        this.url = url;
    }

    @Override
    public void run() {
        playerAdView.openLandingPage(url, false, playerAdView.getCurrentAdItem(), null);
    }
}
