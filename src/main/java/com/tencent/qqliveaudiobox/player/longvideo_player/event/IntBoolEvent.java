/*
 * Carries an int plus a flag; the one-argument constructor leaves flag false.
 */
package com.tencent.qqliveaudiobox.player.longvideo_player.event;

/**
 * 用于返回整型的参数+布尔参数
 */
public class IntBoolEvent {
    public int value = 0;
    public boolean flag = false;
    
    public IntBoolEvent(int value) {
        this.value = value;
    }
    
    public IntBoolEvent(int value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }
}
