package com.tencent.qqliveaudiobox.player.longvideo_player.event;

/**
 * An overlay panel became visible or hidden.
 */
public class PanelVisibleEvent {
    private final boolean visible;

    public PanelVisibleEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
