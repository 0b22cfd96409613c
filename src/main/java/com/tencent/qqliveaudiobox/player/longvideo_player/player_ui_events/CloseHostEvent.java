package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

/**
 * The page that holds the player is asked to close.
 */
public class CloseHostEvent {
}
