package com.tencent.ads.view;

/** Shows a log status (an upload's outcome) on the panel's status line. */
class LogStatusTask implements Runnable {
    final DebugPanelView panel;
    final int status;
    final String fileName;

    LogStatusTask(DebugPanelView panel, int status, String fileName) {
        this.panel = panel;
        this.status = status;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        panel.logStatusText.setText("log status " + status + (fileName == null || fileName.isEmpty() ? "" : " : " + fileName));
    }
}
