package com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event;

/**
 * The pay state is asked to refresh.
 */
public class PayRefreshEvent {
}
