package com.tencent.ads.view;

/** Shows that the log files were checked and whether a log is ready. */
class LogCheckedTask implements Runnable {
    final DebugPanelView panel;

    LogCheckedTask(DebugPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.logStatusText.setText("log files checked, ready: " + com.tencent.adcore.tad.service.log.LogManager.getInstance().isLogReady());
    }
}
