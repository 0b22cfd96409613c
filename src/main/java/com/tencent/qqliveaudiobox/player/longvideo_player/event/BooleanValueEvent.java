/*
 * Wraps one boolean; the constructor always overwrites the initializer's false.
 */
package com.tencent.qqliveaudiobox.player.longvideo_player.event;

/**
 * 布尔类型传递
 */
public class BooleanValueEvent {
    public boolean value = false;

    public BooleanValueEvent(boolean state) {
        this.value = state;
    }
}
