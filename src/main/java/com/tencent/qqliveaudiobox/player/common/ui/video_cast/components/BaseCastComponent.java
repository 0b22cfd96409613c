/*
 * Base for cast-layer components: the constructor registers the instance on the player's event bus
 * so that subclass @Subscribe methods receive events, release() unregisters it, and fillVoiceSlots
 * is an empty hook.
 */
package com.tencent.qqliveaudiobox.player.common.ui.video_cast.components;

import com.tencent.qqlive.modules.networkapi.internal.Releasable;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

import java.util.HashMap;

/**
 * @Description: 基础的投屏层组件
 */
public class BaseCastComponent implements Releasable {
    protected PlayerContext player;

    public BaseCastComponent(PlayerContext player) {
        this.player = player;
        player.getEventBus().register(this);
    }

    @Override
    public void release() {
        player.getEventBus().unregister(this);
    }

    public void fillVoiceSlots(HashMap<String, String[]> slots) {
        // 子类复写，用来填充自己UI上同时支持的语音关键字词槽
    }
}
