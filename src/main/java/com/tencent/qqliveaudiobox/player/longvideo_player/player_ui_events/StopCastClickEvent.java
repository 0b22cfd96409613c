package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

/**
 * The stop-cast control was tapped.
 */
public class StopCastClickEvent {
}
