/*
 * Carries a new playback speed ratio as a float, stored unchecked and read through getSpeed.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

public class PlaySpeedRatioChangedEvent {

    private float mSpeed = 1;

    public PlaySpeedRatioChangedEvent(float speed) {
        mSpeed = speed;
    }

    public float getSpeed() {
        return mSpeed;
    }
}
