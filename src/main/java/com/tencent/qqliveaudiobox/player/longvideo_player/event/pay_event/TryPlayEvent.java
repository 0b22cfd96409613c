package com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event;

/**
 * The trial playback starts.
 */
public class TryPlayEvent {
}
