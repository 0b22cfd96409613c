package com.tencent.ads.view;

/** Shows that the dyeing (traced-user) state changed. */
class DyeingStatusTask implements Runnable {
    final DebugPanelView panel;

    DyeingStatusTask(DebugPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.dyeingText.setText("Dyeing : changed");
    }
}
