package com.tencent.qqliveaudiobox.player.longvideo_player.event;

/**
 * Mutable int holder whose value is set by the constructor. The detail page sends it (the episode
 * count) when its video info is updated, so it is the quick video info update that every
 * UpdateQuickVideoInfoEvent subscriber hears.
 */
public class IntHolder extends UpdateQuickVideoInfoEvent {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
