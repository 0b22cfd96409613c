/*
 * Immutable event whose single flag is true when the controller is shown and false when it is
 * hidden.
 */
package com.tencent.qqliveaudiobox.player.longvideo_player.event;

/**
 * The controller became visible or hidden.
 */
public class ControllerVisibleEvent {
    private final boolean visible;

    public ControllerVisibleEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
