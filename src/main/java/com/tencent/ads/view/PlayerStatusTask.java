package com.tencent.ads.view;

/** Shows the player status the panel last heard. */
class PlayerStatusTask implements Runnable {
    final DebugPanelView panel;

    PlayerStatusTask(DebugPanelView panel) {
        this.panel = panel;
        panel.logStatusText.setText("player status : " + panel.playerStatus);    }

    @Override
    public void run() {

    }
}
