package com.tencent.qqliveaudiobox.player.host;

import androidx.lifecycle.LifecycleOwner;

/**
 * Makes the host of a player from the object the builder was given (a fragment or an activity).
 */
public final class PlayerHostFactory {

    private PlayerHostFactory() {
    }

    /**
     * Null when the host has no lifecycle.
     */
    public static PlayerHost create(Object host) {
        if (host instanceof LifecycleOwner) {
            return new PlayerHost((LifecycleOwner) host);
        }
        return null;
    }
}
