package com.tencent.qqliveaudiobox.player.hierarchy.meta;

import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

/**
 * Creates the layers of the types it supports.
 */
public interface LayerFactory {
    boolean isLayerSupported(LayerType layerType);

    Layer createLayer(LayerType layerType, PlayerContext context);
}
