package com.tencent.qqliveaudiobox.player.host;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.qqliveaudiobox.player.Player;
import com.tencent.qqliveaudiobox.player.meta.PlayerHostLifeCycleState;

/**
 * The page that holds a player. Its lifecycle is written into the player's info as it changes.
 */
public class PlayerHost implements LifecycleEventObserver {

    private final LifecycleOwner owner;
    private Player player;

    PlayerHost(LifecycleOwner owner) {
        this.owner = owner;
    }

    public void bind(Player player) {
        this.player = player;
        owner.getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (player == null || player.getPlayerContext() == null) {
            return;
        }
        player.getPlayerContext().getPlayerInfo().setHostLifeCycleState(PlayerHostLifeCycleState.of(event));
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            player = null;
        }
    }
}
