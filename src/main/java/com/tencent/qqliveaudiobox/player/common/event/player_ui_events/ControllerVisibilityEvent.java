package com.tencent.qqliveaudiobox.player.common.event.player_ui_events;

/**
 * A change of the controller's visibility: 1 shown, 2 hidden, 3 a user action, 4 asked to
 * show. Posted as a PlayerStateCode, so the controller panels and the auto-hide manager that
 * follow that code see it as they see the plain codes.
 */
public class ControllerVisibilityEvent extends PlayerStateCode {

    public ControllerVisibilityEvent(int state) {
        super(state);
    }
}
