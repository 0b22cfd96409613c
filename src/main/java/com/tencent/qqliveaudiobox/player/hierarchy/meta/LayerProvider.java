package com.tencent.qqliveaudiobox.player.hierarchy.meta;

import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

/**
 * The player's main layer factory, which also creates the container layer.
 */
public interface LayerProvider extends LayerFactory {
    ContainerLayer createContainer(PlayerContext context);
}
