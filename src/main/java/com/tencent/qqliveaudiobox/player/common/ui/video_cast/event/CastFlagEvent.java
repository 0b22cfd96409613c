/*
 * Wraps a single boolean that only the constructor sets.
 */
package com.tencent.qqliveaudiobox.player.common.ui.video_cast.event;

public class CastFlagEvent {

    private boolean enabled;

    public CastFlagEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
