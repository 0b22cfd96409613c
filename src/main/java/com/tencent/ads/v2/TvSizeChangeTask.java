/*
 * Runnable that calls PlayerAdView.handleSizeChangedForTV when executed, so size handling can be
 * queued to run later.
 */
package com.tencent.ads.v2;

class TvSizeChangeTask implements Runnable {
    final PlayerAdView playerAdView;

    TvSizeChangeTask(PlayerAdView playerAdView) {
        this.playerAdView = playerAdView;
    }

    @Override
    public void run() {
        playerAdView.handleSizeChangedForTV();
    }
}
