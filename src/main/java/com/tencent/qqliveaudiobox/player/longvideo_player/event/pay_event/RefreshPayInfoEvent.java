package com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event;

/**
 * The pay info of the video is asked to refresh.
 */
public class RefreshPayInfoEvent {
}
