/*
 * Carries one isOverSpeed flag, set by the only constructor.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

public class SafeDriverChangedEvent {
    public boolean isOverSpeed = false;
    public SafeDriverChangedEvent(boolean isOverSpeed){
        this.isOverSpeed = isOverSpeed;
    }
}
