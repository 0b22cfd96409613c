package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

/**
 * Carries no data; only its type matters to subscribers.
 */
public class SimpleUiEvent {
}
