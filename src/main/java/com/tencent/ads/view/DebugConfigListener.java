package com.tencent.ads.view;

import com.tencent.adcore.common.configservice.ConfigObserver;
import com.tencent.ads.service.AdConfig;

/** Shows the version of a refreshed config on the panel. */
class DebugConfigListener implements ConfigObserver {
    final DebugPanelView panel;

    DebugConfigListener(DebugPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void onConfigChanged() {
        panel.logStatusText.post(() -> panel.logStatusText.setText("config : " + AdConfig.getInstance().getConfigVersion()));
    }
}
