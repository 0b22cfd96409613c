/*
 * Reacts to strategy actions from the secret-screen policy by changing PlayerAdView, the global
 * config or the logging flag. Only three actions are handled, and any other action is ignored. The
 * secret and silver actions also add a report item, but only when AdManager.getAdUtil() returns
 * non-null.
 */
package com.tencent.ads.v2;

import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.service.AdConfig;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.policy.SecretScreenPolicy;

class StrategyActionListener implements SecretScreenPolicy.ActionListener {
    final PlayerAdView playerAdView;

    StrategyActionListener(PlayerAdView playerAdView) {
        this.playerAdView = playerAdView;
    }

    @Override
    public void onAction(AdStrategyManager.Action action) {
        if (action == AdStrategyManager.Action.openSecret
                || action == AdStrategyManager.Action.openSilver
                || action == AdStrategyManager.Action.openInfo) {
            if (action == AdStrategyManager.Action.openSecret) {
                playerAdView.showSecretScreen();
                if (AdManager.getAdUtil() != null) {
                    AdManager.getAdUtil().addReportItem(0, 902);
                }
            } else if (action == AdStrategyManager.Action.openSilver) {
                AdConfig.getInstance().setSilverMode(true, false);
                if (AdManager.getAdUtil() != null) {
                    AdManager.getAdUtil().addReportItem(0, 905);
                }
            } else if (action == AdStrategyManager.Action.openInfo) {
                // This is a toggle, not a set: two openInfo actions in a row restore the original
                // value. checkVideoInfo runs after the flip, so it sees the new value.
                AdCoreLog.isVideoInfoOn = !AdCoreLog.isVideoInfoOn;
                playerAdView.checkVideoInfo();
            }
        }
    }
}
