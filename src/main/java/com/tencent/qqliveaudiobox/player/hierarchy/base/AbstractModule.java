/*
 * Holds one module's link to the player context and to its host component, along with show, hide,
 * enable and release flags. The host calls attachTo, which stores the host and then hands the
 * stored view ids to the subclass's onAttach. The getters below only read through the player
 * context, so they work from construction on. Here show, hide, release and setEnable only set
 * flags, and subclasses decide what those flags change.
 */
package com.tencent.qqliveaudiobox.player.hierarchy.base;

import android.app.Activity;
import android.content.Context;

import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LifecycleLayer;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerInfo;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;

import org.greenrobot.eventbus.EventBus;

/**
 * Module attached to a component; it binds to the component's views when attached.
 */
public abstract class AbstractModule implements LifecycleLayer {
    private static final String TAG = "PlayerTrace_" + AbstractModule.class.getSimpleName();

    protected PlayerContext playerContext;

    protected LayerContext hostLayer;

    /**
     * Volatile, so a release on one thread is seen by isReleased on another.
     */
    private volatile boolean released;
    protected boolean visible;
    protected boolean enabled;

    private boolean attached;

    /**
     * Kept from construction and passed unchanged to onAttach on each attachTo.
     */
    private final int[] viewIds;

    public AbstractModule(PlayerContext playerContext, int... viewIds) {
        this.playerContext = playerContext;
        this.attached = false;
        this.enabled = true;

        this.viewIds = viewIds;
    }

    /**
     * hostLayer is set before onAttach so the subclass can call back into the host while binding;
     * attached turns true only after onAttach returns.
     */
    public void attachTo(LayerContext context) {
        this.hostLayer = context;
        this.onAttach(context, this.viewIds);
        attached = true;
    }

    public abstract void onAttach(LayerContext context, int... viewIds);

    protected final Activity getActivity() {
        return playerContext.getActivity();
    }

    protected final Context getContext() {
        return playerContext.getContext();
    }

    protected EventBus getEventBus() {
        return playerContext.getEventBus();
    }

    protected PlayerInfo getPlayerSettings() {
        return playerContext.getPlayerInfo();
    }

    protected VideoInfo2 getPlayerSession() {
        return playerContext.getPlayerData();
    }

    @Override
    public boolean isShowing() {
        return visible;
    }

    @Override
    public void show() {
        visible = true;
    }

    @Override
    public void hide() {
        visible = false;
    }

    @Override
    public void release() {
        released = true;
    }

    @Override
    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    public boolean isReleased() {
        return released;
    }
}
