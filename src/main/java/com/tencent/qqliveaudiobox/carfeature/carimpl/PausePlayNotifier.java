/*
 * Runnable that, when run, makes the given monitor send onNeedPausePlay to its live callbacks.
 */
package com.tencent.qqliveaudiobox.carfeature.carimpl;

class PausePlayNotifier implements Runnable {
    final ChanganS202UIMonitor monitor;

    PausePlayNotifier(ChanganS202UIMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.notifyNeedPausePlayCallback();
    }
}
