package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

/**
 * The video view was attached to the cast screen.
 */
public class CastViewAttachedEvent {
}
