package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

/**
 * Casting is asked to stop.
 */
public class StopCastEvent {
}
