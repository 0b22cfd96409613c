package com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event;

/**
 * The pay layer is asked to show.
 */
public class ShowPayLayerEvent {
}
