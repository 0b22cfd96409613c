/*
 * Singleton channel for the "config" category, created lazily by the holder class. Its WSS client
 * is fetched from ChannelManager on the first connect, and that connect goes ahead only when the
 * "config_wss" connect setting is 1.
 */
package com.tencent.smartscreen.video.push;

import com.tencent.smartscreen.video.push.log.InteractLog;
import com.tencent.smartscreen.video.push.wss.ChannelManager;
import com.tencent.smartscreen.video.push.wss.request.ConnectParam;

public class ConfigWssChannel extends BasePushChannel {

    private static class ConfigInstanceHolder {
        private static final ConfigWssChannel INSTANCE = new ConfigWssChannel();
    }

    /**
     * The client is fetched on the first connect only. Before that, disconnect does nothing and
     * registerEvent sends no linked notice.
     */
    private void ensureClient() {
        if (client == null) {
            client = ChannelManager.getInstance().getChannel("config");
        }
    }

    private ConfigWssChannel() {
    }

    public static ConfigWssChannel getInstance() {
        return ConfigInstanceHolder.INSTANCE;
    }

    @Override
    protected String getLogTag() {
        return "ConfigWssChannel";
    }

    @Override
    protected String getCategory() {
        return "config";
    }

    public void connect(ConnectParam param) {
        ensureClient();
        // A default of 1 keeps the channel on when the setting is absent; the category is written
        // into param here, which overwrites any value the caller set.
        if (1 == PushUtils.getConnectConfig("config_wss", 1)) {
            param.category = getCategory();
            client.connect(param, this);
        } else {
            InteractLog.logWarn(getLogTag(), "don't connect by config");
        }
    }
}
