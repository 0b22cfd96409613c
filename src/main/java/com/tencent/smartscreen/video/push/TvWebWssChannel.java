/*
 * Singleton channel for the "tv_web" category that fetches its WSS client from ChannelManager when
 * the instance is first created. It differs from the base class only in how channel state changes
 * are delivered.
 */
package com.tencent.smartscreen.video.push;

import com.tencent.smartscreen.video.push.log.InteractLog;
import com.tencent.smartscreen.video.push.wss.ChannelManager;
import com.tencent.smartscreen.video.push.wss.request.ConnectParam;

import java.util.concurrent.CopyOnWriteArrayList;

public class TvWebWssChannel extends BasePushChannel {

    private static class TvWebInstanceHolder {
        private static final TvWebWssChannel INSTANCE = new TvWebWssChannel();
    }

    private TvWebWssChannel() {
        client = ChannelManager.getInstance().getChannel("tv_web");
    }

    public static TvWebWssChannel getInstance() {
        return TvWebInstanceHolder.INSTANCE;
    }


    @Override
    protected String getLogTag() {
        return "TVWebWssChannel";
    }

    @Override
    protected String getCategory() {
        return "tv_web";
    }

    @Override
    public void onStateChanged(final boolean isEnable) {
        // State changes reach only listeners of the "scanreport" type, as onSwitched, instead of
        // going to WssChannelUtils as in the base class.
        CopyOnWriteArrayList<PushListener> listeners = typeListeners.get("scanreport");
        if (listeners == null || listeners.isEmpty()) {
            InteractLog.logInfo(getLogTag(), "onBindResult, this type unregister");
            return;
        }
        for (PushListener item : listeners) {
            item.onSwitched(isEnable);
        }
    }

    /**
     * Connects with no setting check of its own; PushUtils checks tvweb_wss before calling this.
     */
    public void connect(ConnectParam param) {
        param.category = getCategory();
        client.connect(param, this);
    }
}
