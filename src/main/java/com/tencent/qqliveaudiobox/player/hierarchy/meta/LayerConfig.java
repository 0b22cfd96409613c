package com.tencent.qqliveaudiobox.player.hierarchy.meta;

import java.util.List;

/**
 * Extra layers a host adds to the player: their types and the factory that creates them.
 */
public interface LayerConfig {
    List<LayerType> getLayerTypes();

    LayerFactory getFactory();
}
