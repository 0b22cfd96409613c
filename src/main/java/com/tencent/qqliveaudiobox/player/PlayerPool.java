/*
 * Keeps finished players for reuse, filed under a key built from layer type and style. init
 * creates the bounded pool and must run before anything else here does work: until then acquire
 * returns null, preCreate does nothing and recycle returns false. recycle files a ReusablePlayer
 * under the key taken from its own player info. A later acquire whose builder has the same layer
 * type and style takes that player back and rebuilds it with the builder's settings.
 */
package com.tencent.qqliveaudiobox.player;

import com.tencent.qqlive.modules.baseinjector.tracer.TraceDispatcher;
import com.tencent.qqliveaudiobox.player.meta.PlayerLayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerStyle;
import com.tencent.qqliveaudiobox.player.reuse.KeyedPool;
import com.tencent.qqliveaudiobox.player.reuse.ReusablePlayer;
import com.tencent.qqliveaudiobox.player.reuse.SyncBoundedPool;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;

public class PlayerPool {
    private static KeyedPool<ReusablePlayer> pool;
    private static boolean initialized = false;

    public static Player acquire(final PlayerBuilder builder) {

        if (!initialized) {
            // A null result here or on a cache miss means no pooled player is available, either
            // because the pool is uninitialized or because the key has no entry.
            return null;
        }
        ensurePool();
        final String key = poolKey(builder.getLayerType(), builder.getStyle());
        final ReusablePlayer cacheItem = pool.acquire(key);
        if (cacheItem != null) {
            PlayerTracer.traceWarn("PlayerTrace_Main_PlayerPool", "", "acquire : hit cache :" + key);
            cacheItem.rebuildPlayer(builder);
            return cacheItem;
        }
        PlayerTracer.traceWarn("PlayerTrace_Main_PlayerPool", "", "acquire : miss cache :" + key);
        return null;
    }

    private static void ensurePool() {
        if (pool == null) {
            TraceDispatcher.traceIllegal("PlayerTrace_Main_PlayerPool", "", "layerPool not call init");
            pool = new SyncBoundedPool<>(1, 2);
        }
    }

    private static String poolKey(final PlayerLayerType layerType, final PlayerStyle style) {
        // If the enums keep their default names, TEXTURE_VIEW and LONG_VIDEO give the key
        // TEXTURE_VIEW_LONG_VIDEO.
        return layerType + "_" + style;
    }

    public static void init(int maxSize, int keyMaxSize) {
        pool = new SyncBoundedPool<>(maxSize, keyMaxSize);
        initialized = true;
        // The traced size is keyMaxSize, not maxSize.
        PlayerTracer.traceWarn("PlayerTrace_Main_PlayerPool", "", "init pool size : " + keyMaxSize);
    }

    public static void preCreate(final PlayerLayerType layerType, final PlayerStyle style) {
        if (!initialized) {
            return;
        }
        ensurePool();
        PlayerTracer.traceWarn("PlayerTrace_Main_PlayerPool", "", "preCreate : " + poolKey(layerType, style));
        final Player player = PlayerBuilder.newBuilder()
                .setLayerType(layerType)
                .setStyle(style)
                .setUseCustomFactory(false)
                .build();
        // The new player is stopped at once; nothing here adds it to the pool directly.
        player.stop();

    }

    public static boolean recycle(Player player) {
        if (!initialized) {
            return false;
        }
        ensurePool();
        // Only ReusablePlayer instances can be pooled, because the pool stores that type and
        // acquire calls rebuildPlayer on it.
        if (!(player instanceof ReusablePlayer)) {
            TraceDispatcher.traceIllegal("PlayerTrace_Main_PlayerPool", "", "only AbsReusablePlayer can recycle to pool");
            return false;
        }
        final PlayerLayerType layerType = player.getPlayerContext().getPlayerInfo().getLayerType();
        final PlayerStyle style = player.getPlayerContext().getPlayerInfo().getStyle();
        final boolean isSuccess = pool.recycle(poolKey(layerType, style), (ReusablePlayer)player);
        TraceDispatcher.trace("PlayerTrace_Main_PlayerPool", "", "recycle : " + isSuccess);
        return isSuccess;
    }
}
