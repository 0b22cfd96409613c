package com.tencent.qqliveaudiobox.player.hierarchy.meta;

/**
 * A layer that takes the back key: the first enabled one is hidden by it.
 */
public interface BasicLayer extends Layer {
}
