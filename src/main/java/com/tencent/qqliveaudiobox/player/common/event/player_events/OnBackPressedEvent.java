package com.tencent.qqliveaudiobox.player.common.event.player_events;

/**
 * 按返回键
 */
public class OnBackPressedEvent {
}
