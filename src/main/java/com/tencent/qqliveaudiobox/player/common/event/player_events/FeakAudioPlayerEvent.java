/*
 * Carries one visibility flag, copied from a boxed Boolean.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

public class FeakAudioPlayerEvent {
    public boolean isVisible = false;

    /**
     * A null argument throws NullPointerException when unboxed into the primitive field.
     */
    public FeakAudioPlayerEvent(Boolean isVisible) {
        this.isVisible = isVisible;
    }
}
