package com.tencent.qqliveaudiobox.player.common.event.player_ui_events;

/**
 * The user acted on the controller (3 a panel button, 4 a seek), which keeps it from hiding.
 */
public class ControllerActionEvent {
    private final int action;

    public ControllerActionEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
