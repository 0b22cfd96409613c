package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

/**
 * The player is asked to leave full screen.
 */
public class ExitFullScreenEvent {
}
