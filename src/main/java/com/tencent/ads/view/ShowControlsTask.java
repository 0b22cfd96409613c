package com.tencent.ads.view;

/**
 * Runnable bound to one player; when run, calls hideView with true.
 */
class ShowControlsTask implements Runnable {

    final AdPlayerView player;

    ShowControlsTask(AdPlayerView adPlayerView) {
        this.player = adPlayerView;
    }

    @Override
    public void run() {
        this.player.hideView(true);
    }
}
