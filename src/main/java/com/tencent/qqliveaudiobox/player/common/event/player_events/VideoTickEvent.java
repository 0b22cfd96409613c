/*
 * Event with no fields; each instance is only a signal.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

/**
 * 当前播放
 */
public class VideoTickEvent {
    public VideoTickEvent() {
    }
}
