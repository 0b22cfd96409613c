package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

/**
 * Casting stopped; the video returns to this screen.
 */
public class StopCastVideoEvent {
}
