/*
 * Runnable that AdSettingsManager.init runs on a separate thread to make AdPlayController update
 * its crash time.
 */
package com.tencent.ads.service;

class CrashTimeTask implements Runnable {
    final AdSettingsManager owner;

    CrashTimeTask(AdSettingsManager settingsManager) {
        owner = settingsManager;
    }

    @Override
    public void run() {
        AdPlayController.getInstance().updateCrashTime();
    }

}
