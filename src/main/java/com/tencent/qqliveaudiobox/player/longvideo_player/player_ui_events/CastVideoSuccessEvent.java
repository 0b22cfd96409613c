package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

/**
 * The video is now playing on the cast screen.
 */
public class CastVideoSuccessEvent {
}
