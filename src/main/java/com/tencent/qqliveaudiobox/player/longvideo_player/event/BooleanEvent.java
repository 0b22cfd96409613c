/*
 * Carries one public, mutable boolean set by the constructor.
 */
package com.tencent.qqliveaudiobox.player.longvideo_player.event;

public class BooleanEvent {
    public boolean value = false;

    public BooleanEvent(boolean value) {
        this.value = value;
    }
}
