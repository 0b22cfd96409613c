package com.tencent.qqliveaudiobox.player.hierarchy.meta;

/**
 * The root layer whose view holds the views of the other layers.
 */
public interface ContainerLayer extends Layer {
    void addChild(Layer layer);
}
