/*
 * Wraps one PlayerState, kept by reference and read back with getPlayerState; nothing rejects
 * null.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

import com.tencent.qqliveaudiobox.player.meta.PlayerState;

public class UpdatePlayerStateEvent {
    private PlayerState mPlayerState;

    public UpdatePlayerStateEvent(PlayerState state) {
        mPlayerState = state;
    }

    public PlayerState getPlayerState() {
        return mPlayerState;
    }
}
