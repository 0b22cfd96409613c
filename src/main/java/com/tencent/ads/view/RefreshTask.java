/*
 * Runnable that, when run, tells its player view to update its QR code.
 */
package com.tencent.ads.view;

class RefreshTask implements Runnable {

    final AdPlayerView player;

    RefreshTask(AdPlayerView adPlayerView) {
        this.player = adPlayerView;
    }

    @Override
    public void run() {
        this.player.updateQRCode();
    }
}
