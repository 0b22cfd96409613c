package com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event;

/**
 * Playback is asked to start again after paying.
 */
public class RetryPlayBackEvent {
}
