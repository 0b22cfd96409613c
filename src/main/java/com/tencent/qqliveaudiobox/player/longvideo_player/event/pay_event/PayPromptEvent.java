package com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event;

/**
 * The pay prompt is asked to show.
 */
public class PayPromptEvent {
}
