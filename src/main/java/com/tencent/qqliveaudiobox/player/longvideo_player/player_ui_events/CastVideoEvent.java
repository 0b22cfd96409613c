package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

/**
 * Casting the video to another screen is asked for.
 */
public class CastVideoEvent {
}
