/*
 * Maps an androidx Lifecycle.Event from the page that holds the player onto a state value, one
 * value per event.
 */
package com.tencent.qqliveaudiobox.player.meta;

import androidx.lifecycle.Lifecycle;

/**
 * The lifecycle state of the page that holds the player.
 */
public enum PlayerHostLifeCycleState {
    CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED;

    public static PlayerHostLifeCycleState of(Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                return STARTED;
            case ON_RESUME:
                return RESUMED;
            case ON_PAUSE:
                return PAUSED;
            case ON_STOP:
                return STOPPED;
            case ON_DESTROY:
                return DESTROYED;
            // ON_CREATE and ON_ANY both land here and read as CREATED.
            default:
                return CREATED;
        }
    }
}
