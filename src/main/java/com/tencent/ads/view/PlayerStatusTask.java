package com.tencent.ads.view;

/** Shows the player status the panel last heard. */
class PlayerStatusTask implements Runnable {
    final DebugPanelView panel;

    PlayerStatusTask(DebugPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.logStatusText.setText("player status : " + panel.playerStatus);
    }
}
