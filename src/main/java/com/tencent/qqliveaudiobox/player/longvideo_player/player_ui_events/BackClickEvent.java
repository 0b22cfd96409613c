package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

/**
 * The back control of the player was tapped.
 */
public class BackClickEvent {
}
