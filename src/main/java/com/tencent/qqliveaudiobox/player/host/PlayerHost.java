package com.tencent.qqliveaudiobox.player.host;

import android.app.Activity;

import androidx.fragment.app.Fragment;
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

    public void unbind() {
        owner.getLifecycle().removeObserver(this);
        player = null;
    }

    /**
     * The activity of the page: the fragment's activity, or the activity itself.
     */
    public Activity getActivity() {
        if (owner instanceof Fragment) {
            return ((Fragment) owner).getActivity();
        }
        return owner instanceof Activity ? (Activity) owner : null;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (player == null || player.getPlayerContext() == null) {
            return;
        }
        player.getPlayerContext().getPlayerInfo().setHostLifeCycleState(PlayerHostLifeCycleState.of(event));
        if (event == Lifecycle.Event.ON_DESTROY) {
            unbind();
        }
    }
}
