package com.tencent.ads.view;

/** Shows the log file the manager is writing. */
class LogFileTask implements Runnable {
    final DebugPanelView panel;
    final String fileName;

    LogFileTask(DebugPanelView panel, String fileName) {
        this.panel = panel;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        panel.logStatusText.setText("log file : " + fileName);
    }
}
