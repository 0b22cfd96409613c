/*
 * Wraps a media player so that it can move from one player context to another: detach removes its
 * listeners and tick task, stops playback and the tick manager, drops pending main-thread messages
 * and leaves the event bus, and rebind reattaches these to a new context.
 */
package com.tencent.qqliveaudiobox.player.reuse;

import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.wrapper.MediaPlayerWrapper;

public class PooledPlayer extends MediaPlayerWrapper {
    public PooledPlayer(PlayerContext context) {
        super(context);
    }

    public void rebind(PlayerContext context) {
        this.playerContext = context;
        // Without an underlying player there is nothing to reattach; only the context is swapped.
        if (mediaPlayer == null) {
            return;
        }
        tickManager.addListener(tickTask);
        setListeners();
        playerContext.getEventBus().register(this);
    }

    public void detach() {
        clearListeners();
        stopPlay();
        tickManager.removeListener(tickTask);
        tickManager.stop();
        mainHandler.removeCallbacksAndMessages(null);
        playerContext.getEventBus().unregister(this);
    }
}
