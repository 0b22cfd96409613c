/*
 * Wraps one public boolean, set by the constructor and writable afterwards.
 */
package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

public class PlayerUiFlagEvent {

    public boolean flag;

    public PlayerUiFlagEvent(boolean flag) {
        this.flag = flag;
    }
}
