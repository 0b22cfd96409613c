/*
 * Carries a selected playback speed as a float, stored unchecked by the constructor and read
 * through getSpeed.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

public class PlaySpeedSelectedEvent {

    private float speed = 1;

    public PlaySpeedSelectedEvent(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }
}
