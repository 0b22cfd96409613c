/*
 * Holds one public, mutable int index, which the constructor assigns.
 */
package com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event;

/**
 * 播放器内 视频付费-事件 索引
 */
public class PayEventIndex {
    public int index;

    public PayEventIndex(int index) {
        this.index = index;
    }
}
