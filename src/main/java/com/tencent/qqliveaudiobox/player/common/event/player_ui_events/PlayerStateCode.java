package com.tencent.qqliveaudiobox.player.common.event.player_ui_events;

/**
 * Wraps a raw integer state. Each isState check matches exactly one value from 1 to 4, so any
 * other value matches none of them.
 */
public class PlayerStateCode {
    private int state;

    public PlayerStateCode(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public boolean isStateTwo() {
        return state == 0x2;
    }
    public boolean isStateFour() {
        return state == 0x4;
    }
    public boolean isStateThree() {
        return state == 0x3;
    }
    public boolean needHide() {
        return isStateTwo();
    }

    public boolean isStateOne() {
        return state == 0x1;
    }
}
