package com.tencent.qqliveaudiobox.player.longvideo_player.event;

/**
 * Mutable int holder whose value is set by the constructor.
 */
public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
