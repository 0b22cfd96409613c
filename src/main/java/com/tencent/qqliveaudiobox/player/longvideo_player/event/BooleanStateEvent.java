/*
 * Carries one public boolean taken from the constructor's state argument.
 */
package com.tencent.qqliveaudiobox.player.longvideo_player.event;

public class BooleanStateEvent {
    public boolean value = false;

    public BooleanStateEvent(boolean state) {
        this.value = state;
    }
}
