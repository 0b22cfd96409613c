/*
 * Runnable that hides its player's controls, but only when the player's handler has no pending
 * message 1001.
 */
package com.tencent.ads.view;

class HideControlsTask implements Runnable {

    final AdPlayerView player;

    HideControlsTask(AdPlayerView adPlayerView) {
        this.player = adPlayerView;
    }

    @Override
    public void run() {
        if (!this.player.handler.hasMessages(1001)) {
            this.player.hideControls();
        }
    }
}
