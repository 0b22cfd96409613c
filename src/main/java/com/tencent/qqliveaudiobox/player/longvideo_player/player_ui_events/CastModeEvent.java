package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

/**
 * The player entered cast mode.
 */
public class CastModeEvent {
}
