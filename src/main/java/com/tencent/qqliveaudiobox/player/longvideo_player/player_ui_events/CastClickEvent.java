package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

/**
 * The cast control was tapped.
 */
public class CastClickEvent {
}
