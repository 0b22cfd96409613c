package com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event;

/**
 * Paying for the video starts.
 */
public class StartPayEvent {
}
