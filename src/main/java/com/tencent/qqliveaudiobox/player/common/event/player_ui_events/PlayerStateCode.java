package com.tencent.qqliveaudiobox.player.common.event.player_ui_events;

/**
 * Wraps a raw integer code for the controller: 1 show, 2 hide, 3 a user action in the controller
 * (restarts the auto-hide countdown), 4 a request to show (paused, completed or casting). Each is*
 * check matches exactly one of these values, so any other value matches none of them.
 */
public class PlayerStateCode {
    private int state;

    public PlayerStateCode(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public boolean isHide() {
        return state == 0x2;
    }
    public boolean isShowRequest() {
        return state == 0x4;
    }
    public boolean isUserAction() {
        return state == 0x3;
    }
    public boolean needHide() {
        return isHide();
    }

    public boolean isShow() {
        return state == 0x1;
    }
}
