/*
 * Wraps an ad request so that PlayerAdView.loadAdImpl runs for it on whichever thread or queue
 * later executes this task.
 */
package com.tencent.ads.v2;

import com.tencent.ads.view.AdRequest;

class LoadAdTask implements Runnable {
    final PlayerAdView playerAdView;
    final AdRequest adRequest;

    LoadAdTask(PlayerAdView playerAdView, AdRequest adRequest) {
        this.playerAdView = playerAdView;
        this.adRequest = adRequest;
    }

    @Override
    public void run() {
        playerAdView.loadAdImpl(adRequest);
    }
}
