package com.tencent.qqliveaudiobox.player.common.event.player_ui_events;

/**
 * A change of the controller's visibility: 1 shown, 2 hidden, 3 playback started, 4 asked to
 * show. Posted as a PlayerStateCode, so the controller panels that follow that code see it too.
 */
public class ControllerVisibilityEvent extends PlayerStateCode {

    public ControllerVisibilityEvent(int state) {
        super(state);
    }

    public boolean isShown() {
        return isStateOne();
    }

    public boolean isHidden() {
        return isStateTwo();
    }

    public boolean isStart() {
        return isStateThree();
    }

    public boolean isShowRequested() {
        return isStateFour();
    }
}
