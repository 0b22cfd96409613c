package com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event;

/**
 * Playback reached a pay limit.
 */
public class PlayLimitEvent {
}
