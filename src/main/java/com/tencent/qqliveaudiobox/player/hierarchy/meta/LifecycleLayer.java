package com.tencent.qqliveaudiobox.player.hierarchy.meta;

/**
 * A module inside a layer component (a unit such as the play button or the seek bar).
 */
public interface LifecycleLayer extends LayerLifecycle {
}
