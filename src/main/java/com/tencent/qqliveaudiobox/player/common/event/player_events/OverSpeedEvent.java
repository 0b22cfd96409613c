/*
 * Carries an over-speed flag, stored as given from the constructor argument.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

public class OverSpeedEvent {
    public boolean isOverSpeed = false;

    public OverSpeedEvent(boolean isOverSpeed){
        this.isOverSpeed = isOverSpeed;
    }

    @Override
    public String toString() {
        return "OverSpeedEvent{" +
                "isOverSpeed=" + isOverSpeed +
                '}';
    }
}
