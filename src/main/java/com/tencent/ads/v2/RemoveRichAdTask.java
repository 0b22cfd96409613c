package com.tencent.ads.v2;

/**
 * Removes the rich-media view when posted to the UI thread.
 */
class RemoveRichAdTask implements Runnable {
    final PlayerAdView playerAdView;

    RemoveRichAdTask(PlayerAdView playerAdView) {
        this.playerAdView = playerAdView;
    }

    @Override
    public void run() {
        playerAdView.removeRichMediaView();
    }
}
