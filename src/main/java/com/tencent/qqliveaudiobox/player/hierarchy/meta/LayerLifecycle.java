package com.tencent.qqliveaudiobox.player.hierarchy.meta;

/**
 * Lifecycle shared by layers, their components and the components' modules.
 */
public interface LayerLifecycle {
    boolean isShowing();

    void show();

    void hide();

    void release();

    void reset();

    void setEnable(boolean enable);
}
