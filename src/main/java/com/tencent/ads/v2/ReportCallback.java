/*
 * Sends a ping tagged with the report key for each app-launch outcome that AppLauncher reports,
 * using one fixed code per outcome.
 */
package com.tencent.ads.v2;

import com.tencent.adcore.common.utils.AppLauncher;
import com.tencent.ads.service.PingReporter;

class ReportCallback implements AppLauncher.LaunchListener {

    final PlayerAdView playerAdView;
    final String reportKey;

    ReportCallback(PlayerAdView playerAdView, String reportKey) {
        this.playerAdView =  playerAdView;
        this.reportKey = reportKey;
    }

    @Override
    public void onLaunchResult(boolean success) {
        // A finished launch attempt sends one of two codes depending on success; each of the two
        // failure callbacks below sends its own separate code.
        if(success) {
            PingReporter.sendMindPing(reportKey, "10863");
        } else {
            PingReporter.sendMindPing(reportKey, "10862");
        }
    }

    @Override
    public void onDelegateLaunchFailed() {
        PingReporter.sendMindPing(reportKey, "10864");
    }

    @Override
    public void onLaunchFailed() {
        PingReporter.sendMindPing(reportKey, "10865");
    }
}
