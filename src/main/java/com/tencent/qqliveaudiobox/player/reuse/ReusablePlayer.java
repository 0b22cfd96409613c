/*
 * Builds a player that can be handed back to PlayerPool on release instead of being torn down, and
 * later initialized again through rebuildPlayer. Recycling applies only when the builder uses a
 * custom factory; otherwise release does the full superclass teardown. stop detaches the event
 * manager, the layers, the media player and the context in that order, then recycles. While
 * reusing is set, the create hooks return the existing hierarchy config, video view and media
 * player instead of making new ones.
 */
package com.tencent.qqliveaudiobox.player.reuse;

import android.content.Context;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTVideoViewBase;
import com.tencent.qqlive.modules.baseinjector.tracer.TraceDispatcher;
import com.tencent.qqliveaudiobox.player.AbsPlayerImpl;
import com.tencent.qqliveaudiobox.player.PlayerBuilder;
import com.tencent.qqliveaudiobox.player.PlayerPool;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerViewFactory;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;

/**
 * A player that can be recycled to a pool and rebuilt for reuse.
 */
public abstract class ReusablePlayer extends AbsPlayerImpl<PooledPlayer> {
    /**
     * Set only from the builder at construction.
     */
    private boolean recycleEnabled;
    /**
     * Once set by rebuildPlayer, this class never clears it.
     */
    private boolean reusing;
    /**
     * Volatile so that a release on one thread is seen by any other thread that touches the
     * player.
     */
    private volatile boolean released;

    public ReusablePlayer(PlayerBuilder builder) {
        super(builder);
        if (builder.isUseCustomFactory()) {
            recycleEnabled = true;
        }
        released = false;
    }

    @Override
    public void stop() {
        // Every begin span must be closed by an end span with the same name, nested in order.
        TraceDispatcher.beginDetailed("PlayerTrace_Main_Release", playerContext.getPlayerTag(),
                "AbsReusablePlayer recycleToPool");
        TraceDispatcher.beginDetailed("PlayerTrace_Release_EventMgr", playerContext.getPlayerTag(), "recycleToPool");
        eventMgr.release();
        TraceDispatcher.endDetailed("PlayerTrace_Release_EventMgr", playerContext.getPlayerTag(), "recycleToPool");

        TraceDispatcher.beginDetailed("PlayerTrace_Release_Hierarchy", playerContext.getPlayerTag(), "recycleToPool");
        hierarchy.detachLayers();
        hierarchy.resetLayers();
        TraceDispatcher.endDetailed("PlayerTrace_Release_Hierarchy", playerContext.getPlayerTag(), "recycleToPool");

        TraceDispatcher.beginDetailed("PlayerTrace_Release_MediaPlayer", playerContext.getPlayerTag(), "recycleToPool");
        // Detached before the context is released, since detach unregisters from that context's
        // event bus.
        mediaPlayer.detach();
        TraceDispatcher.endDetailed("PlayerTrace_Release_MediaPlayer", playerContext.getPlayerTag(), "recycleToPool");

        TraceDispatcher.beginDetailed("PlayerTrace_Release_PlayerContext", playerContext.getPlayerTag(),
                "recycleToPool");
        playerContext.release();
        TraceDispatcher.endDetailed("PlayerTrace_Release_PlayerContext", playerContext.getPlayerTag(),
                "recycleToPool");
        TraceDispatcher.endDetailed("PlayerTrace_Main_Release", playerContext.getPlayerTag(),
                "AbsReusablePlayer recycleToPool");
        // Handed to the pool last, so no one can take a half-torn player from it.
        PlayerPool.recycle(this);
    }

    @Override
    protected LayerViewFactory createHierarchyConfig(boolean hasHierarchy) {
        // Keeps the previous layer config only when one exists; otherwise builds a new one.
        return reusing && hierarchyConfig != null ? hierarchyConfig : super.createHierarchyConfig(hasHierarchy);
    }

    @Override
    protected IKTVideoViewBase createVideoView(Context c) {
        return reusing && videoView != null ? videoView : super.createVideoView(c);
    }

    @Override
    public void release() {
        // A second release is a no-op, so the same player is never recycled into the pool twice.
        if (released) {
            return;
        }
        // Set before stop() hands the player to the pool, where another thread may rebuild it.
        released = true;
        if (recycleEnabled) {
            stop();
        } else {
            super.release();
        }
    }

    @Override
    protected PooledPlayer createMediaPlayer(PlayerContext context) {
        if (isReuseEnabled() && mediaPlayer != null) {
            // Rebinding moves the existing player's listeners and event-bus registration onto the
            // new context.
            mediaPlayer.rebind(context);
            return mediaPlayer;
        }
        return new PooledPlayer(context);
    }

    protected boolean isReuseEnabled() {
        return reusing;
    }

    /**
     * Marks this recycled player for reuse and initializes it again with the given builder.
     */
    public void rebuildPlayer(PlayerBuilder builder) {
        // Clears released so the rebuilt player can be released again, and sets reusing before
        // initPlayer so the create hooks reuse the existing parts.
        released = false;
        reusing = true;
        PlayerTracer.traceBegin("PlayerTrace_Main_ReusePlayer", "", "reBuildPlayer");
        initPlayer(builder);
        PlayerTracer.traceInfo("PlayerTrace_Main_ReusePlayer", "", "reBuildPlayer");
    }
}
