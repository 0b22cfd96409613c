/*
 * Carries the player's new video width and height, stored exactly as given with no validation.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

/**
 * 用来接收来自播放器视频宽高改变的回调
 */
public class OnVideoSizeChangeEvent {
    public int width;
    public int height;

    public OnVideoSizeChangeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
