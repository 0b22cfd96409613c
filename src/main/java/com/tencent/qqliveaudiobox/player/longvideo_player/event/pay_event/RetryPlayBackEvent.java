package com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event;

/**
 * Playback is asked to start again: after paying, or by the retry of the error and pay layers.
 */
public class RetryPlayBackEvent {
}
